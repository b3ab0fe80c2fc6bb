/*
 * Alert view with a title, a content text, a confirm button and a close button, handed to
 * DialogBuilder for display. DefaultAlertDialogBuilder collects texts and a size, createDialog
 * copies them onto a new view, and show passes that view to DialogBuilder and returns it. setSize
 * posts a DefaultAlertDialogSizer, which later calls applySize on the wrapping FrameLayout.
 */
package com.talvavia.snake.helper.dialog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * 默认的标题 + 内容 + 确定按钮
 */
public class DefaultAlertDialog extends DialogContainerView {
    private FrameLayout layout; // 包裹的布局（用于重设尺寸大小）
    private TextView titleTv;   // 标题
    private TextView contentTv; // 内容
    private TextView confirmBtn;// 确定按钮

    public DefaultAlertDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Must run from the constructor before any setter, since setTitle, setContent and setButton
     * use the views looked up here.
     */
    private void initView() {
        inflate(getContext(), R.layout.default_alert_dialog_view, this);
        layout = (FrameLayout) findViewById(R.id.default_alert_layout);
        titleTv = (TextView) findViewById(R.id.default_alert_title_tv);
        contentTv = (TextView) findViewById(R.id.default_alert_content_tv);
        confirmBtn = (TextView) findViewById(R.id.default_alert_confirm_btn);
        setCloseButtonEnable(R.id.default_alert_close_btn); // 设置关闭按钮
        // 设置确定按钮事件
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button only closes the view; no callback is attached to it.
                close();
            }
        });
    }

    /**
     * 修改 layout 的尺寸大小
     */
    final void applySize(int height, int width) {
        // Edits the existing params in place and sets them back so the layout is requested again;
        // height comes first here, unlike setSize.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = height;
        params.width = width;
        layout.setLayoutParams(params);
    }

    /**
     * 设置 layout 尺寸大小
     */
    public void setSize(int width, int height) {
        // Posting defers the resize to a later turn of the UI thread's queue instead of applying
        // it now; the sizer hands the values on in applySize's height-then-width order.
        post(DefaultAlertDialogSizer.create(this, height, width));
    }

    public void setButton(CharSequence text) {
        confirmBtn.setText(text);
    }

    public void setContent(CharSequence text) {
        contentTv.setText(text);
    }

    public void setTitle(CharSequence text) {
        titleTv.setText(text);
    }

    /**
     * 工具类
     */
    public static class DefaultAlertDialogBuilder {
        public Context context;
        public String title;
        public String content;
        public String buttonText = "好的";
        /**
         * Both sizes default to WRAP_CONTENT, so createDialog always posts a resize, which leaves
         * the layout wrapping its content unless changed.
         */
        public int width = FrameLayout.LayoutParams.WRAP_CONTENT;
        public int height = FrameLayout.LayoutParams.WRAP_CONTENT;

        public DefaultAlertDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 私有方法，对 view 进行参数配置
         */
        private DefaultAlertDialog createDialog() {
            DefaultAlertDialog dialog = new DefaultAlertDialog(context);
            dialog.setSize(width, height);
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.setButton(buttonText);
            return dialog;
        }

        public DefaultAlertDialogBuilder useDefaultSize() {
            // dp(480) by dp(300); these overwrite any width and height set before, and are
            // overwritten by later field assignments.
            width = DensityUtil.dp(240 * 2);
            height = DensityUtil.dp(150 * 2);
            return this;
        }

        public DefaultAlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DefaultAlertDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DefaultAlertDialog show() {
            DefaultAlertDialog dialog = createDialog();
            DialogBuilder.create().setContentView(dialog).setMode(1).build();
            return dialog;
        }
    }
}
