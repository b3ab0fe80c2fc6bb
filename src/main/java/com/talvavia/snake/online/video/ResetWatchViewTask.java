/*
 * A stateless singleton task whose run calls the static WFreeWatchView.resetCamera, so the same
 * instance can be posted repeatedly.
 */
package com.talvavia.snake.online.video;

final class ResetWatchViewTask implements Runnable {
    private static final ResetWatchViewTask instance = new ResetWatchViewTask();

    private ResetWatchViewTask() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        WFreeWatchView.resetCamera();
    }
}
