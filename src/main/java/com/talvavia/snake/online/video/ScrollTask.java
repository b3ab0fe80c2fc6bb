/*
 * Captures one float and, when run, passes it to the static WFreeWatchView$3.applyScroll, so the
 * call can be deferred.
 */
package com.talvavia.snake.online.video;

final class ScrollTask implements Runnable {
    private final float value;

    private ScrollTask(float f) {
        this.value = f;
    }

    public static Runnable create(float f) {
        return new ScrollTask(f);
    }

    @Override
    public void run() {
        WFreeWatchView$3.applyScroll(this.value);
    }
}
