/*
 * Turns touch input and programmatic scrolls into a stream of vertical pixel deltas for a
 * ScrollListener. handleTouch forwards drag movement directly and passes events to a
 * GestureDetector, whose fling starts a Scroller animation. The Handler then steps that animation
 * one message at a time and reports each change through onScrollBy. When a fling ends, onFlingEnd
 * is called and a settle pass runs; after that pass onScrollStop fires, and the scrolling flag
 * pairs it with one onScrollStart.
 */
package com.talvavia.snake.lib.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {
    public interface ScrollListener {
        void onScrollStart();

        void onScrollBy(int delta);

        void onScrollStop();

        void onFlingEnd();
    }

    /**
     * Message codes. The code that is pending decides whether the end of an animation leads to
     * settleScroll or to notifyScrollStop.
     */
    private final int FLING_MESSAGE = 0;

    private final int SETTLE_MESSAGE = 1;

    private GestureDetector gestureDetector;

    private Scroller scroller;

    /**
     * Scroller position at the previous step. Deltas are measured from it, so it is reset to 0
     * whenever a new animation starts at 0.
     */
    private int lastScrollY;

    private float lastTouchY;

    private Context context;

    private ScrollListener listener;

    private boolean scrolling;

    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    private void scheduleMessage(int message) {
        removeMessages();
        handler.sendEmptyMessage(message);
    }

    private void removeMessages() {
        handler.removeMessages(FLING_MESSAGE);
        handler.removeMessages(SETTLE_MESSAGE);
    }

    private void settleScroll() {
        // onFlingEnd runs before the SETTLE message is scheduled. A startScroll made inside it has
        // its FLING message replaced by SETTLE, so it ends with onScrollStop instead of another
        // onFlingEnd.
        listener.onFlingEnd();
        scheduleMessage(SETTLE_MESSAGE);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Delta is old minus new, which flips the sign back. A fling started with -velocityY
            // that reaches currY -5 reports +5, and startScroll(100, ...) reports deltas that add
            // up to -100.
            int delta = lastScrollY - currY;
            lastScrollY = currY;

            if (delta != 0) {
                listener.onScrollBy(delta);
            }

            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                if (scroller.getFinalY() < 0) {

                } else {

                }
                scroller.forceFinished(true);
            }

            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == FLING_MESSAGE) {
                settleScroll();
            } else {
                notifyScrollStop();
            }
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(FLING_MESSAGE);
            return true;
        }
    };

    private void notifyScrollStart() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    public void stopScroll() {
        scroller.forceFinished(true);
    }

    public void startScroll(int distance, int speed) {
        scroller.forceFinished(true);
        lastScrollY = 0;

        // speed is the duration in milliseconds; 0 falls back to 400.
        scroller.startScroll(0, 0, 0, distance, speed != 0 ? speed : 400);
        scheduleMessage(FLING_MESSAGE);
        notifyScrollStart();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                removeMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // lastTouchY advances only when a whole pixel was reported, so sub-pixel moves add
                // up: 100.0 to 100.6 gives 0, then 101.2 gives 1.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    notifyScrollStart();
                    listener.onScrollBy(delta);
                    lastTouchY = event.getY();
                }
                break;
        }

        // After a fling the detector reports the event handled, which leaves the settle to the
        // FLING message; a plain release settles at once.
        if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP)) {
            settleScroll();
        }

        return true;
    }

    void notifyScrollStop() {
        if (scrolling) {
            listener.onScrollStop();
            scrolling = false;
        }
    }
}
