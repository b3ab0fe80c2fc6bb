/*
 * Confirm-style view with an optional title, content, cancel button and sure button, configured
 * entirely through DoubleButtonDialogBuilder. The builder's show creates the view, bind copies the
 * builder's texts and wires its callback, and the view is then handed to DialogBuilder with the
 * dialog_style theme, outside the main view, and with back-key and outside-touch settings taken
 * from the builder. Either button closes the view first and then reports which one was pressed to
 * the ConfirmClickListener, if any.
 */
package com.talvavia.snake.helper.dialog.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.widget.SingleClickListener;

public class DoubleButtonDialog extends DialogContainerView {
    private TextView titleTv; // 标题
    private TextView contentTv; // 内容
    private TextView cancelBtn; // 取消按钮
    private TextView sureBtn; // 确定按钮

    public DoubleButtonDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Entry point for callers; same as calling the builder's public constructor.
     */
    public static DoubleButtonDialogBuilder createBuilder(Context context) {
        return new DoubleButtonDialogBuilder(context);
    }

    /**
     * Looks up the four views that bind fills; bind dereferences them, so it relies on this having
     * run in the constructor.
     */
    private void initView() {
        inflate(getContext(), R.layout.dialog_double_button_view, this);
        titleTv = (TextView) findViewById(R.id.dialog_title);
        contentTv = (TextView) findViewById(R.id.dialog_content);
        cancelBtn = (TextView) findViewById(R.id.bt_cancel);
        sureBtn = (TextView) findViewById(R.id.bt_sure);
    }

    public void bind(final DoubleButtonDialogBuilder builder) {
        // Each view is hidden when its text is null or empty, e.g. a null cancelText leaves only
        // the sure button visible.
        titleTv.setVisibility(TextUtils.isEmpty(builder.title) ? GONE : VISIBLE);
        contentTv.setVisibility(TextUtils.isEmpty(builder.content) ? GONE : VISIBLE);
        cancelBtn.setVisibility(TextUtils.isEmpty(builder.cancelText) ? GONE : VISIBLE);
        sureBtn.setVisibility(TextUtils.isEmpty(builder.sureText) ? GONE : VISIBLE);

        // Texts are set even on hidden views; a null text becomes an empty one.
        titleTv.setText(builder.title);
        contentTv.setText(builder.content);
        cancelBtn.setText(builder.cancelText);
        sureBtn.setText(builder.sureText);

        sureBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Closing comes before the callback; builder.callback is read at click time, so a
                // callback assigned after show still takes effect, and a null one means the button
                // only closes.
                close();
                if (builder.callback != null) {
                    builder.callback.onClickSure();
                }
            }
        });
        cancelBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Same order as the sure button, but reports onClickCancel.
                close();
                if (builder.callback != null) {
                    builder.callback.onClickCancel();
                }
            }
        });
    }

    /**
     * Mutable holder of the dialog settings; its fields are public and are read directly by bind
     * and show.
     */
    public static class DoubleButtonDialogBuilder {
        public Context context;
        public CharSequence title;
        public CharSequence content;
        public CharSequence cancelText;
        public CharSequence sureText;
        /**
         * Passed to setBackKeyEnabled, so by default the back key is enabled.
         */
        public boolean cancelable = true;
        /**
         * Passed to setCancelableOnTouchOutside; off unless set.
         */
        public boolean canceledOnTouchOutside = false;
        public OnShowListener showListener;
        /**
         * Has no setter here, so callers assign it directly; show adapts it with a method
         * reference.
         */
        public OnDismissListener dismissListener;

        public ConfirmClickListener callback;

        public DoubleButtonDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public DoubleButtonDialogBuilder setCallback(ConfirmClickListener callback) {
            this.callback = callback;
            return this;
        }

        public DoubleButtonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DoubleButtonDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public DoubleButtonDialogBuilder setCancelText(CharSequence text) {
            this.cancelText = text;
            return this;
        }

        public DoubleButtonDialogBuilder setSureText(CharSequence text) {
            this.sureText = text;
            return this;
        }

        public DoubleButtonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DoubleButtonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Builds a fresh view per call, so calling show twice creates two independent views
         * sharing this builder's callback.
         */
        public void show() {
            DoubleButtonDialog dialog = new DoubleButtonDialog(context);
            dialog.bind(this);
            // The null check matters because a bound method reference to a null listener would
            // throw NullPointerException at once; null is passed on as null instead.
            DialogBuilder.create()
                    .setContentView(dialog)
                    .setWrapInMainView(false)
                    .setTheme(R.style.dialog_style)
                    .setBackKeyEnabled(cancelable)
                    .setCancelableOnTouchOutside(canceledOnTouchOutside)
                    .setOnDismissListener(dismissListener == null ? null : dismissListener::onDismiss)
                    .build();
        }
    }
}
