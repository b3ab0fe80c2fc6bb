/*
 * Captures two floats and, when run, passes them in the same order to the static
 * WFreeWatchView$2.applyZoom, so the zoom can be deferred.
 */
package com.talvavia.snake.online.video;

final class ZoomTask implements Runnable {
    private final float first;
    private final float second;

    private ZoomTask(float first, float second) {
        this.first = first;
        this.second = second;
    }

    public static Runnable create(float first, float second) {
        return new ZoomTask(first, second);
    }

    @Override
    public void run() {
        WFreeWatchView$2.applyZoom(this.first, this.second);
    }
}
