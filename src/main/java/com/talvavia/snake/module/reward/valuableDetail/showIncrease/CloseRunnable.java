/*
 * Last step of the timed close path: CloseScheduleRunnable posts this with no delay, and running
 * it calls ShowIncreaseView.closeView, which closes the view.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 关闭回调Runnable
 */
final class CloseRunnable implements Runnable {
    private final ShowIncreaseView view;

    private CloseRunnable(ShowIncreaseView view) {
        this.view = view;
    }

    public static Runnable create(ShowIncreaseView view) {
        return new CloseRunnable(view);
    }

    @Override
    public void run() {
        view.closeView();
    }
}
