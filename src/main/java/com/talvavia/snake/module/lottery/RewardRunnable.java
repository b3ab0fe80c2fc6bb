/*
 * Captures a LotteryGameView and a RewardInfo so that, when run later, the view's onReward
 * receives exactly the reward captured at creation.
 */
package com.talvavia.snake.module.lottery;

import com.talvavia.snake.model.entity.system.RewardInfo;

final class RewardRunnable implements Runnable {
    private final RewardInfo info;
    private final LotteryGameView view;

    private RewardRunnable(LotteryGameView view, RewardInfo info) {
        this.view = view;
        this.info = info;
    }

    public static Runnable create(LotteryGameView view, RewardInfo info) {
        return new RewardRunnable(view, info);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.onReward(this.info);
    }
}
