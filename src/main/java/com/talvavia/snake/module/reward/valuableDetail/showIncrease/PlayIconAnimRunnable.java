/*
 * First link of the chained show sequence: running it fades in the level icon through
 * playIconEffect, which posts the held runnable 300 ms later.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

final class PlayIconAnimRunnable implements Runnable {
    private final ShowIncreaseView view;
    private final Runnable runnable;

    private PlayIconAnimRunnable(ShowIncreaseView view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    public static Runnable create(ShowIncreaseView view, Runnable runnable) {
        return new PlayIconAnimRunnable(view, runnable);
    }

    @Override
    public void run() {
        view.playIconEffect(runnable);
    }
}
