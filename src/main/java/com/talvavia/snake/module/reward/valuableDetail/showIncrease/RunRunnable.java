/*
 * Outer wrapper posted 100 ms after startShowAnimation begins; running it runs the wrapped task
 * through ShowIncreaseView.runRunnable.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

final class RunRunnable implements Runnable {
    private final Runnable runnable;

    private RunRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public static Runnable create(Runnable runnable) {
        return new RunRunnable(runnable);
    }

    @Override
    public void run() {
        ShowIncreaseView.runRunnable(runnable);
    }
}
