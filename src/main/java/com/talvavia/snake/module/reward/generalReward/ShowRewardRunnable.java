/*
 * Runnable that holds a GeneralRewardView and a position and, when run, passes them to
 * GeneralRewardView.access$3500. The call can then be deferred with the position fixed when create
 * was called.
 */
package com.talvavia.snake.module.reward.generalReward;

final class ShowRewardRunnable implements Runnable {
    private final GeneralRewardView view;
    private final int position;

    private ShowRewardRunnable(GeneralRewardView view, int position) {
        this.view = view;
        this.position = position;
    }

    public static Runnable create(GeneralRewardView view, int position) {
        return new ShowRewardRunnable(view, position);
    }

    @Override
    public void run() {
        GeneralRewardView.access$3500(this.view, this.position);
    }
}
