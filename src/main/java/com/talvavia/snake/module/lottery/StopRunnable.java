/*
 * Calls showResult on the given LotteryGameView when run, so that step can be posted or delayed as
 * a Runnable.
 */
package com.talvavia.snake.module.lottery;

final class StopRunnable implements Runnable {
    private final LotteryGameView view;

    private StopRunnable(LotteryGameView view) {
        this.view = view;
    }

    public static Runnable create(LotteryGameView view) {
        return new StopRunnable(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.showResult();
    }
}
