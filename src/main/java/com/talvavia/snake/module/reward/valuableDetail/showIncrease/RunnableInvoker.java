/*
 * Posted by playIconEffect with a 300 ms delay; it runs the wrapped task, which in the show
 * sequence is a PlayLevelAnimRunnable.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 执行 runnable
 */
final class RunnableInvoker implements Runnable {
    private final Runnable runnable;

    private RunnableInvoker(Runnable runnable) {
        this.runnable = runnable;
    }

    public static Runnable create(Runnable runnable) {
        return new RunnableInvoker(runnable);
    }

    @Override
    public void run() {
        ShowIncreaseView.runSafely(runnable);
    }
}
