/*
 * Starts a 100 ms fade of the view that reports to the given callback when run. BlinkTask posts it
 * for the last blink, so the callback's onEnd fires after the final fade ends and the view is set
 * to GONE.
 */
package com.talvavia.snake.module.lottery;

import android.view.View;

final class FadeStartWithCallbackRunnable implements Runnable {
    private final FadeAnimHelper.AnimCallback callback;
    private final View view;

    private FadeStartWithCallbackRunnable(View view, FadeAnimHelper.AnimCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    public static Runnable create(View view, FadeAnimHelper.AnimCallback callback) {
        return new FadeStartWithCallbackRunnable(view, callback);
    }

    @Override // java.lang.Runnable
    public void run() {
        BlinkTask.fadeOutQuickWithCallback(this.view, this.callback);
    }
}
