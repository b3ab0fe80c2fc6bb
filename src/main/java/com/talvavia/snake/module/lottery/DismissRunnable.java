/*
 * Wraps a dismissDialog call on the given LotteryGameView$6 as a Runnable, so it can be posted or
 * scheduled to run later.
 */
package com.talvavia.snake.module.lottery;

final class DismissRunnable implements Runnable {
    private final LotteryGameView$6 view;

    private DismissRunnable(LotteryGameView$6 view) {
        this.view = view;
    }

    public static Runnable create(LotteryGameView$6 view) {
        return new DismissRunnable(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        this.view.dismissDialog();
    }
}
