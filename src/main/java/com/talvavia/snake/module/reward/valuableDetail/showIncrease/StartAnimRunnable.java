/*
 * Posted 150 ms after showIncreaseDialog builds the dialog; running it calls startShowAnimation,
 * which starts the whole timed sequence.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 延迟播放动画
 */
final class StartAnimRunnable implements Runnable {
    private final ShowIncreaseView view;

    private StartAnimRunnable(ShowIncreaseView view) {
        this.view = view;
    }

    public static Runnable create(ShowIncreaseView view) {
        return new StartAnimRunnable(view);
    }

    @Override
    public void run() {
        ShowIncreaseView.showStartAnim(view);
    }
}
