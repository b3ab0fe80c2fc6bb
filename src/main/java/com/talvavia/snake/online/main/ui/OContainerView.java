/*
 * Routes every touch event itself instead of using normal child dispatch. On the first event it
 * looks up the speed-up child and the surface view, calls the press listener on each finger down,
 * and sends each pointer to the speed-up view when it lies within a 50dp margin of that view's
 * cached screen box, otherwise to the surface view. Exceptions are printed and the event is still
 * consumed.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.OSnakeSurfaceView;

import java.util.HashMap;

public class OContainerView extends RelativeLayout {


    private OSpeedUpView speedUpView;
    private OSnakeSurfaceView surfaceView;
    /**
     * Caches each view's on-screen top-left corner after its first hit test; later moves of the
     * view are not picked up.
     */
    private HashMap<View, int[]> viewBounds;
    private int hitMarginX, hitMarginY;
    private OnPressListener pressListener;




    public OContainerView(Context context) {
        super(context);
        viewBounds = new HashMap<>();
    }

    public OContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewBounds = new HashMap<>();
    }

    /**
     * Grows the view's box by the margin on every side: a view at (100, 800) sized 200x200 with
     * margin m accepts x from 100-m to 300+m and y from 800-m to 1000+m. Size is read live,
     * location from the cache.
     */
    private boolean isPointNearView(View view, int x, int y) {
        if (view == null) return false;
        int direction[] = null;
        if (viewBounds.containsKey(view)) {
            direction = viewBounds.get(view);
        }
        if (direction == null) {
            direction = new int[2];
            view.getLocationOnScreen(direction);
            viewBounds.put(view, direction);

            // Margins are set on the first cache miss, which always happens before the first box
            // is computed.
            hitMarginX = DensityUtil.dp(50);
            hitMarginY = DensityUtil.dp(50);
        }
        int left = direction[0] - hitMarginX;
        int top = direction[1] - hitMarginY;
        int right = direction[0] + view.getWidth() + hitMarginX;
        int bottom = direction[1] + view.getHeight() + hitMarginY;


        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public void setPressListener(OnPressListener listener) {
        this.pressListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, although dispatchTouchEvent below already handles every event without
        // calling the parent's dispatch.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The child scan reruns on every event until a speed-up child has been found.
            if (speedUpView == null) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof OSpeedUpView) {
                        speedUpView = (OSpeedUpView) child;
                    } else if (child instanceof OSnakeSurfaceView) {
                        surfaceView = (OSnakeSurfaceView) child;
                    }
                }
            }


            int pointerCount = ev.getPointerCount();
            int index = ev.getActionIndex();
            int action = ev.getActionMasked();
            // A second finger going down also counts as a press, not just the first.
            if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && pressListener != null) {
                pressListener.onPress();
            }


            int x, y;
            // A move event carries positions for every pointer, so each one is routed separately;
            // other actions concern only the pointer at the action index.
            if (action == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < pointerCount; i++) {
                    // The loop position is the pointer index; an index equal to the count is
                    // clamped to the last index.
                    int pointerIndex = i;
                    if (pointerIndex == pointerCount) {
                        pointerIndex = pointerCount - 1;
                    }
                    x = (int) ev.getX(pointerIndex);
                    y = (int) ev.getY(pointerIndex);

                    if (isPointNearView(speedUpView, x, y)) {
                        speedUpView.onSpeedChanged(action, x, y);
                    } else {
                        surfaceView.handleTouch(action, x, y);
                    }
                }
            } else {
                x = (int) ev.getX(index);
                y = (int) ev.getY(index);

                if (isPointNearView(speedUpView, x, y)) {
                    speedUpView.onSpeedChanged(action, x, y);
                } else {
                    surfaceView.handleTouch(action, x, y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always reports the event as handled, so the children see touches only through the calls
        // above.
        return true;
    }


    public interface OnPressListener {
        void onPress();
    }
}
