/*
 * Dialog body that explains the puzzle activity rules. It reads the daily share and video limits
 * from ConfigManager and builds HTML text, adding the video sentence only when ads are enabled.
 * The confirm button closes the dialog. show() hands a new instance to DialogBuilder.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.model.store.ConfigManager;

/**
 * Desc : 拼图活动的说明弹窗
 */
public class PuzzlePieceIntroduceDialog extends DialogContainerView {

    private TextView contentText;

    private TextView sureButton;

    public PuzzlePieceIntroduceDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.puzzle_piece_introduce_dialog, this);

        contentText = (TextView) findViewById(R.id.piece_introduce_content_tv);
        sureButton = (TextView) findViewById(R.id.piece_sure_view);

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClicked(v);
            }
        });

        String content = "";
        // Both limits default to 1. If any link in the config chain is missing, the caught
        // exception leaves the defaults in the text.
        int shareLimit = 1, videoLimit = 1;
        try {
            shareLimit = ConfigManager.getInstance().config.activityConfig.pieceConfig.share_limit;
            videoLimit = ConfigManager.getInstance().config.activityConfig.pieceConfig.video_limit;
        } catch (Exception e) {
        }

        // Lines are separated with br tags and highlighted with font spans, which Html.fromHtml
        // turns into styled text.
        content += "1.集齐并点亮所有拼图碎片，可打开大宝藏，获取丰厚奖励；<br>" +
                "2.参与<font color=\"#FF5758\">任意游戏模式，赠送礼物</font>有概率获得拼图碎片；<br>" +
                "3.在<font color=\"#FF5758\">活动界面分享（每日" + shareLimit + "次），" +
                (HomePieceManager.isAdEnabled() ? ("在活动界面观看视频（每日" + videoLimit + "次），") : "") +
                "购买苹果（每日1次）</font>可获得拼图碎片；<br>" +
                "4.已获得的拼图碎片在使用后点亮，多余的碎片可赠送好友。";

        contentText.setText(Html.fromHtml(content));
    }


    /**
     * 显示的方法
     */
    public static void show(Context context) {
        DialogBuilder.create().setContentView(new PuzzlePieceIntroduceDialog(context)).setMode(1).build();
    }

    private void onSureClicked(View v) {
        // Closing goes through the DialogContainerView base.
        close();
    }

}
