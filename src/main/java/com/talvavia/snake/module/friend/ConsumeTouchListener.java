/*
 * Shared, stateless touch listener that passes every touch event to FriendView.consumeTouch, so
 * one instance can serve any number of views.
 */
package com.talvavia.snake.module.friend;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    private static final ConsumeTouchListener instance = new ConsumeTouchListener();
    private ConsumeTouchListener() {
    }
    public static View.OnTouchListener getInstance() {
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The returned flag decides whether the event counts as consumed.
        return FriendView.consumeTouch(v, event);
    }
}
