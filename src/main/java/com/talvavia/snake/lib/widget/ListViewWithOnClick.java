/*
 * ListView that turns a short, nearly still touch into a call on the single click listener set
 * with setOnClickListener. It consumes every touch event itself and never calls ListView's own
 * onTouchEvent.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewWithOnClick extends ListView {
    View.OnClickListener clickListener;
    float downX = 0, downY = 0;
    long downTime = 0;

    public ListViewWithOnClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();
                break;

            // Example: a touch down at (10,10) and up at (100,50) after 300 ms gives offsets of 90
            // and 40, both under 150, and a time under 500 ms, so the listener fires.
            case MotionEvent.ACTION_UP:
                //位移和时长都很小时视为点击
                if (Math.abs(ev.getX() - downX) < 150 && Math.abs(ev.getY() - downY) < 150 &&
                        Math.abs(System.currentTimeMillis() - downTime) < 500 && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
            default:

                break;
        }

        // Returning true keeps the gesture here, so ACTION_UP arrives after ACTION_DOWN.
        return true;
    }


    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

}
