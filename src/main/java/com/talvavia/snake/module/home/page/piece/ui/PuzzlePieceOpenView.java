/*
 * Shows the rewards from an opened puzzle chest through GeneralRewardView's instant reward
 * display, then runs the caller's close action once that display ends.
 */
package com.talvavia.snake.module.home.page.piece.ui;

import android.content.Context;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;

/**
 * Desc : 打开拼图宝箱后展示获得的奖励; 奖励已由 HomePieceManager.fetchRewardList 发放
 */
public class PuzzlePieceOpenView {

    public static void show(Context context, ArrayList<RewardInfo> rewards, final Runnable onClose) {
        // The lambda checks for a null onClose, so callers may pass null when nothing has to
        // happen on close.
        GeneralRewardView.showRewardInstant(context, rewards, true, () -> {
            if (onClose != null) {
                onClose.run();
            }
        });
    }
}
