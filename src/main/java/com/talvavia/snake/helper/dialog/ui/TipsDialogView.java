/*
 * Tip view with a title, a tips text and a top-right close button, shown through static show
 * methods that create the view, fill it, optionally resize it and pass it to DialogBuilder.
 * Resizing follows the same posted pattern as DefaultAlertDialog, via TipsDialogSizer and
 * applySize on the root FrameLayout.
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
 * 右上角有个关闭按钮
 */
public class TipsDialogView extends DialogContainerView {

    private TextView titleTv;
    private TextView tipsTv;
    private FrameLayout root;

    public TipsDialogView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.tips_dialog_view, this);

        root = (FrameLayout) findViewById(R.id.tips_root);
        titleTv = (TextView) findViewById(R.id.tv_rank_title);
        tipsTv = (TextView) findViewById(R.id.tv_tips);

        // 右上角关闭按钮
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public static void show(
            Context context, String content, String title, boolean bigPadding) {
        // Zero width and height mean no resize, so the layout's own size is kept.
        show(context, content, title, bigPadding, 0, 0);
    }

    public static void show(
            Context context, String content, String title, boolean bigPadding,
            int width, int height) {
        TipsDialogView vw = new TipsDialogView(context);
        vw.bindData(content, title, bigPadding);
        // Both must be non-zero; e.g. width 600 with height 0 skips resizing entirely.
        if (width != 0 && height != 0) {
            vw.setSize(width, height);
        }
        DialogBuilder.create()
                .setContentView(vw)
                .setMode(1).build();
    }

    private void applyPadding(boolean bigPadding) {
        // Horizontal padding is 30dp when big, 20dp otherwise; vertical padding is 20dp either
        // way.
        if (bigPadding) {
            // 大 padding
            tipsTv.setPadding(
                    DensityUtil.dp(30),
                    DensityUtil.dp(20),
                    DensityUtil.dp(30),
                    DensityUtil.dp(20));
        } else {
            tipsTv.setPadding(
                    DensityUtil.dp(20),
                    DensityUtil.dp(20),
                    DensityUtil.dp(20),
                    DensityUtil.dp(20));
        }
    }

    final void applySize(int height, int width) {
        // Params are edited in place and set back so the new size is laid out; takes height before
        // width.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = height;
        params.width = width;
        root.setLayoutParams(params);
    }

    public void setSize(int width, int height) {
        // Posted rather than applied now; the sizer passes the values on in applySize's
        // height-then-width order.
        post(TipsDialogSizer.create(this, height, width));
    }

    /**
     * 数据相关
     */
    public void bindData(String content, String title, boolean bigPadding) {
        // Padding goes on the tips text only.
        applyPadding(bigPadding);
        titleTv.setText(content);
        tipsTv.setText(title);
    }
}
