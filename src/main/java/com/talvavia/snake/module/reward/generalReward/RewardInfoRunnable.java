/*
 * Runnable that captures a GeneralRewardView$5 and a RewardInfo and, when run, passes both to
 * GeneralRewardView$5.access$3400. The call can then be posted or delayed with its arguments fixed
 * at creation.
 */
package com.talvavia.snake.module.reward.generalReward;

import com.talvavia.snake.model.entity.system.RewardInfo;

final class RewardInfoRunnable implements Runnable {
    private final GeneralRewardView$5 owner;
    private final RewardInfo info;

    private RewardInfoRunnable(GeneralRewardView$5 owner, RewardInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public static Runnable create(GeneralRewardView$5 owner, RewardInfo info) {
        return new RewardInfoRunnable(owner, info);
    }

    @Override
    public void run() {
        GeneralRewardView$5.access$3400(this.owner, this.info);
    }
}
