/*
 * Posted 1200 ms after the show animation ends, when stepByStep is set and no rewards are pending;
 * running it makes the view post a CloseRunnable.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 延迟关闭
 */
final class CloseScheduleRunnable implements Runnable {
    private final ShowIncreaseView view;

    private CloseScheduleRunnable(ShowIncreaseView view) {
        this.view = view;
    }

    public static Runnable create(ShowIncreaseView view) {
        return new CloseScheduleRunnable(view);
    }

    @Override
    public void run() {
        view.scheduleCloseAfter();
    }
}
