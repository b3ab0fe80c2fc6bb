/*
 * Explains how to obtain an item, in a mode-1 dialog that reuses the single-button layout. It
 * shows the title container with a fixed heading, and the action button hands the stored jump
 * target to JumpHelper.
 */
package com.talvavia.snake.module.consume.article.base.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.jump.JumpHelper;

public class GetItemDescDialog extends DialogContainerView {
    private TextView descView;
    private TextView titleView;
    private Button actionButton;

    public GetItemDescDialog(Context context, String msg, String jumpUrl, int jumpType) {
        super(context);
        setupViews(msg, jumpUrl, jumpType);
    }

    final void dismissAfterJump() {
        close();
    }

    public static void show(Context context, String msg, String jumpUrl, int jumpType) {
        GetItemDescDialog dialog = new GetItemDescDialog(context, msg, jumpUrl, jumpType);

        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(1)
                .build();
    }

    final void onCloseClicked(View v) {
        close();
    }

    /**
     * JumpHelper.handleUrl is called with whatever jumpUrl was given, even an empty one. The
     * dialog closes 100 ms later through postDelayed rather than at once.
     */
    private void onActionClicked(String jumpUrl, int jumpType, final View view) {
        JumpHelper.handleUrl(getContext(), jumpUrl, jumpType);

        // 跳转后延时关闭弹窗
        postDelayed(() -> dismissAfterJump(), 100);
    }

    private void setupViews(String msg, String jumpUrl, int jumpType) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_with_button_and_desc, this);
        descView = (TextView) findViewById(R.id.dialog_desc);
        titleView = (TextView) findViewById(R.id.ks_detail_title_text);
        actionButton = (Button) findViewById(R.id.dialog_btn);
        // The title container is made visible here and kept visible; its close control only closes
        // the dialog.
        findViewById(R.id.title_container).setVisibility(VISIBLE);
        findViewById(R.id.ks_detail_close).setOnClickListener(this::onCloseClicked);
        actionButton.setOnClickListener(view -> onActionClicked(jumpUrl, jumpType, view));
        descView.setText(msg);
        titleView.setText("获取途径");

        // The button text depends only on whether jumpUrl is empty; the click action is the same
        // in both cases.
        if (TextUtils.isEmpty(jumpUrl)) {
            actionButton.setText("我知道了");
        } else {
            actionButton.setText("前往获取");
        }

    }
}
