/*
 * Posted 600 ms after the show animation ends while rewards are still pending; running it hides
 * the view and opens the next reward list.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 显示下一个奖励
 */
final class NextRewardRunnable implements Runnable {
    private final ShowIncreaseView view;

    private NextRewardRunnable(ShowIncreaseView view) {
        this.view = view;
    }

    public static Runnable create(ShowIncreaseView view) {
        return new NextRewardRunnable(view);
    }

    @Override
    public void run() {
        view.showNextRewardAgain();
    }
}
