/*
 * Dispatches touches without the usual framework routing: each pointer that lands over a visible
 * speed-up view goes to that view, and every other pointer goes to the GL surface view. Both
 * children are found by type on the first dispatch and kept. Every event is reported as handled,
 * and any exception during dispatch is swallowed.
 */
package com.talvavia.snake.module.game.guidance.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.module.game.SpeedUpView;
import com.talvavia.snake.module.game.guidance.GuidanceGlSurfaceView;

public class GuidanceOperateContainer extends RelativeLayout {

    private SpeedUpView speedUpView;
    private GuidanceGlSurfaceView glSurfaceView;

    public GuidanceOperateContainer(@NonNull Context context) {
        super(context);
    }

    public GuidanceOperateContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Hit test in screen coordinates with inclusive edges: a view at (100, 200) sized 80 by 80
     * matches x from 100 to 180 and y from 200 to 280.
     */
    private boolean isPointInView(View view, int x, int y){
        if(view == null){
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {

            // The scan repeats on each event until a SpeedUpView child is found; the GL view is
            // picked up in the same pass.
            if(speedUpView == null) {
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    if(childView instanceof  SpeedUpView) {
                        speedUpView = (SpeedUpView) childView;
                    } else if(childView instanceof GuidanceGlSurfaceView) {
                        glSurfaceView = (GuidanceGlSurfaceView) childView;
                    }
                }
            }

            int pointerCount = ev.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {

                int pointerId = ev.getPointerId(i);
                // The masked action belongs to the whole event, so every pointer is handed the
                // same action, such as a pointer-up for one finger.
                int action = ev.getActionMasked();
                // A pointer id equal to the count is clamped to count minus 1.
                if (pointerId == pointerCount) {
                    pointerId = pointerCount - 1;
                }

                // Coordinates are local to this container; they are shifted to screen space only
                // for the hit test and passed to the handlers unchanged.
                int x = (int) ev.getX(i);
                int y = (int) ev.getY(i);
                int[] origin = new int[2];
                getLocationOnScreen(origin);

                // 如果在加速按钮中，则将事件分发给加速按钮
                if (isPointInView(speedUpView, x + origin[0], y + origin[1])) {
                    // A touch over a hidden speed-up view is dropped, not forwarded to the GL
                    // view.
                    if(speedUpView.getVisibility() == View.VISIBLE) {
                        speedUpView.handleTouch(action, x, y);
                    }
                } else {
                    glSurfaceView.handleTouch(action, x, y);
                }
            }
        } catch (Exception e) {
        }

        // Returning true claims every event, including the rest of each gesture.
        return true;
    }
}
