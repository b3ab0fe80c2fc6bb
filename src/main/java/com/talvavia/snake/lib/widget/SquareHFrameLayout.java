/*
 * Measures its height with the width's measure spec, so height gets the same constraint as width
 * and an exact width yields a square frame.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareHFrameLayout extends FrameLayout {
    public SquareHFrameLayout(Context context) {
        super(context);
    }

    public SquareHFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
