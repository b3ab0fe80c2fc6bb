/*
 * Lays each visible child out in the centre of this layout, shrinking it to the layout's size when
 * it was measured larger. Padding and the children's layout gravity play no part in where a child
 * goes.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that lays each child out in its centre.
 */
public class CenterInsideLayout extends FrameLayout {

    public CenterInsideLayout(Context context) {
        super(context);
    }

    public CenterInsideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed in this view's own coordinates, so only the size matters, not left
        // or top.
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children are skipped; invisible ones are still placed.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // For example, in a layout 100 wide, a child 60 wide gets l = 20 and a child 140 wide
            // is squeezed to 100 at l = 0.
            int w = Math.min(child.getMeasuredWidth(), width);
            int h = Math.min(child.getMeasuredHeight(), height);
            int l = (width - w) / 2;
            int t = (height - h) / 2;
            child.layout(l, t, l + w, t + h);
        }
    }
}
