/*
 * Starts a 100 ms callback-less fade of the view when run; BlinkTask posts it to the view so the
 * fade begins on the UI thread.
 */
package com.talvavia.snake.module.lottery;

import android.view.View;

final class FadeStartRunnable implements Runnable {
    private final View view;

    private FadeStartRunnable(View view) {
        this.view = view;
    }

    public static Runnable create(View view) {
        return new FadeStartRunnable(view);
    }

    @Override // java.lang.Runnable
    public void run() {
        BlinkTask.fadeOutQuick(this.view);
    }
}
