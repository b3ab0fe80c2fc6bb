/*
 * Content-only tip view with a close button, created, filled and displayed in one step by the
 * static show through DialogHelper.showDialog, which also receives the caller's OnShowListener.
 */
package com.talvavia.snake.helper.dialog.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

/**
 * 右上角有一个关闭按钮
 */
public class TipsDialogView01 extends DialogContainerView {
    private TextView contentTv; // 内容
    private TextView closeBtn; // 关闭按钮

    public TipsDialogView01(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.tips_dialog_view01, this);
        closeBtn = (TextView) findViewById(R.id.tips_close_bt);
        contentTv = (TextView) findViewById(R.id.tips_content);

        // 关闭按钮
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the close button only closes; nothing is reported to the caller.
                close();
            }
        });
    }

    public static void show(
            Context context, String content, String title, OnShowListener onShowListener) {
        TipsDialogView01 vw = new TipsDialogView01(context);
        vw.setContent(content, title);
        // The mode argument 1 and the show listener are passed straight to DialogHelper.
        DialogHelper.showDialog(context, vw, 1, onShowListener);
    }

    public void setContent(String content, String title) {
        contentTv.setText(content);
    }
}
