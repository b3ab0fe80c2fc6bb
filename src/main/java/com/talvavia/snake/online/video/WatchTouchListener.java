/*
 * Forwards each touch on the view it is registered with to WFreeWatchView.onTouch. The boolean
 * returned there decides whether Android treats the event as consumed.
 */
package com.talvavia.snake.online.video;

import android.view.MotionEvent;
import android.view.View;

final class WatchTouchListener implements View.OnTouchListener {
    private final WFreeWatchView watchView;

    private WatchTouchListener(WFreeWatchView wFreeWatchView) {
        this.watchView = wFreeWatchView;
    }

    public static View.OnTouchListener create(WFreeWatchView wFreeWatchView) {
        return new WatchTouchListener(wFreeWatchView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.watchView.onTouch(view, motionEvent);
    }
}
