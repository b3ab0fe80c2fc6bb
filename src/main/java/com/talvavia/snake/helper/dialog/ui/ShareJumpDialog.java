/*
 * Two-button share view: ShareJumpDialogBuilder holds texts and click listeners, show creates the
 * view, bind applies the builder, and DialogBuilder receives it with dialog_style, outside the
 * main view. Title, sure and cancel texts replace the layout's own only when non-empty, while
 * content is always overwritten. Each button closes the view and then passes the clicked view to
 * its listener, if one is set.
 */
package com.talvavia.snake.helper.dialog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.widget.SingleClickListener;

/**
 * 通用分享弹框
 */
public class ShareJumpDialog extends DialogContainerView {
    private TextView titleTv; // 标题
    private TextView contentTv; // 内容
    private TextView sureBtn; // 分享按钮
    private TextView cancelBtn; // 取消按钮

    public ShareJumpDialog(Context context) {
        super(context);
        initView();
    }

    public static ShareJumpDialogBuilder createBuilder(Context context) {
        return new ShareJumpDialogBuilder(context);
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_common_share, this);
        titleTv = (TextView) findViewById(R.id.dialog_share_title);
        contentTv = (TextView) findViewById(R.id.dialog_share_content);
        sureBtn = (TextView) findViewById(R.id.dialog_share_sure_bt);
        cancelBtn = (TextView) findViewById(R.id.dialog_share_cancel_bt);
    }

    public void bind(final ShareJumpDialogBuilder builder) {
        // Empty or null keeps whatever title the layout already shows.
        if (!TextUtils.isEmpty(builder.title)) {
            titleTv.setText(builder.title);
        }

        // Unlike the other texts, content is set unconditionally, so null leaves it empty.
        contentTv.setText(builder.content);

        if (!TextUtils.isEmpty(builder.sureText)) {
            sureBtn.setText(builder.sureText);
        }

        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelBtn.setText(builder.cancelText);
        }

        // 确定按钮
        sureBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Close first, then the listener receives the clicked button itself; with no
                // listener the click only closes.
                close();
                if (builder.sureListener != null) {
                    builder.sureListener.onClick(view);
                }
            }
        });

        // 取消按钮
        cancelBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Same close-then-notify order for cancelListener, which has no setter here;
                // callers assign the public field directly.
                close();
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(view);
                }
            }
        });
    }

    /**
     * 工具类
     */
    public static class ShareJumpDialogBuilder {
        public Context context;
        public CharSequence title;
        public CharSequence content;
        public CharSequence cancelText;
        public CharSequence sureText;
        /**
         * View.OnClickListener, usable unqualified because the enclosing class is a View.
         */
        public OnClickListener sureListener;
        public OnClickListener cancelListener;

        public ShareJumpDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public ShareJumpDialogBuilder setSureListener(OnClickListener callback) {
            this.sureListener = callback;
            return this;
        }

        public ShareJumpDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public ShareJumpDialogBuilder setSureText(CharSequence text) {
            this.sureText = text;
            return this;
        }

        /**
         * Texts are copied at bind time, but listeners are read from the builder at click time, so
         * reassigning them after show still takes effect.
         */
        public void show() {
            ShareJumpDialog dialog = new ShareJumpDialog(context);
            dialog.bind(this);
            DialogBuilder.create()
                    .setContentView(dialog)
                    .setTheme(R.style.dialog_style)
                    .setWrapInMainView(false)
                    .build();
        }
    }
}
