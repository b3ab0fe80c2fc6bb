/*
 * Reports taps on RecyclerView items to onItemClick, together with the tapped view and its adapter
 * position. Touches are only watched as they pass through interception and are never claimed, so
 * the RecyclerView still scrolls and the items keep their own touch handling.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps on the items of a RecyclerView, with the tapped item view and its adapter position.
 */
public abstract class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;

    public ItemClickTouchListener(Context context) {
        // onSingleTapUp returns true, so the detector returns true when a finger lifts at the end
        // of a tap, not during drags or scrolls.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public abstract void onItemClick(View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Because of the &&, the detector only sees events that land over an item.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            // Items without a current adapter position are skipped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(child, position);
            }
        }
        // Returning false never takes over the gesture, so onTouchEvent below is not called for
        // it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
