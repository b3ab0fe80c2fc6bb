/*
 * Calls highlightSelected on the given LotteryGameView when run, so that step can be posted or
 * delayed as a Runnable.
 */
package com.talvavia.snake.module.lottery;

final class OpenRunnable implements Runnable {
    private final LotteryGameView view;

    private OpenRunnable(LotteryGameView view) {
        this.view = view;
    }

    public static Runnable create(LotteryGameView view) {
        return new OpenRunnable(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.highlightSelected();
    }
}
