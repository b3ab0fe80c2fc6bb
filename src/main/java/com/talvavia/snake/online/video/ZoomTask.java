package com.talvavia.snake.online.video;

/**
 * Holds two zoom values until the posted task runs.
 */
final class ZoomTask implements Runnable {
    private final float first;
    private final float second;

    private ZoomTask(float f, float f2) {
        this.first = f;
        this.second = f2;
    }

    public static Runnable create(float f, float f2) {
        return new ZoomTask(f, f2);
    }

    @Override
    public void run() {
        WFreeWatchView$2.applyZoom(this.first, this.second);
    }
}
