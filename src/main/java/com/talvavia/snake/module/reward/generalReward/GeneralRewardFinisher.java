/*
 * Runnable that, when run, passes the stored GeneralRewardView to GeneralRewardView.playIntro;
 * create is the only way to build one.
 */
package com.talvavia.snake.module.reward.generalReward;

final class GeneralRewardFinisher implements Runnable {
    private final GeneralRewardView view;

    private GeneralRewardFinisher(GeneralRewardView view) {
        this.view = view;
    }

    public static Runnable create(GeneralRewardView view) {
        return new GeneralRewardFinisher(view);
    }

    @Override
    public void run() {
        GeneralRewardView.playIntro(this.view);
    }
}
