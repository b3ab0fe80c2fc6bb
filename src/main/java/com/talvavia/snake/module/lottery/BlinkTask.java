/*
 * Runs on a Timer thread and hands each fade to the view's UI thread through View.post, because
 * animators and view properties must be touched there. With remainingBlinks at 3 and a 200 ms
 * period, ticks at 0 and 200 ms post plain 100 ms fades, and the tick at 400 ms posts the fade
 * that carries the callback.
 */
package com.talvavia.snake.module.lottery;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fades the view out three times; the last fade reports to the callback.
 */
final class BlinkTask extends TimerTask {
    final FadeAnimHelper.AnimCallback callback;
    int remainingBlinks = 3;
    final Timer timer;
    final View view;

    BlinkTask(View view, FadeAnimHelper.AnimCallback callback, Timer timer) {
        this.view = view;
        this.callback = callback;
        this.timer = timer;
    }

    static void fadeOutQuick(View view) {
        FadeAnimHelper.fadeOut(view, 100);
    }

    static void fadeOutQuickWithCallback(View view, FadeAnimHelper.AnimCallback callback) {
        FadeAnimHelper.fadeOutWithCallback(view, 100, callback);
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        int i = this.remainingBlinks;
        if (i > 1) {
            View view = this.view;
            view.post(FadeStartRunnable.create(view));
            this.remainingBlinks--;
            return;
        }
        // Reached with a count of 1 or below; the timer is cancelled either way, so no tick runs
        // after this one.
        if (i == 1) {
            View view2 = this.view;
            view2.post(FadeStartWithCallbackRunnable.create(view2, this.callback));
        }
        this.timer.cancel();
    }
}
