/*
 * Draws one filled, antialiased circle centered in the view, with a radius of half the shorter
 * side. The color comes from the dot_color attribute, or white if the attribute is absent, and
 * setDotColor changes it later and redraws.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.R;

public class DotView extends View {
    private Paint paint = new Paint();
    private int dotColor;

    /**
     * Built in code, the paint keeps Paint's default black until setDotColor is called.
     */
    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotView);
        dotColor = a.getColor(R.styleable.DotView_dot_color, Color.WHITE);
        a.recycle();

        paint.setColor(dotColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        float width = getWidth();
        float height = getHeight();
        // The radius is half the smaller dimension so the circle fits: a 40×20 view draws at
        // (20,10) with radius 10.
        canvas.drawCircle(width / 2, height / 2, width > height ? height / 2 : width / 2, paint);
    }

    public void setDotColor(@ColorInt int color){
        paint.setColor(color);
        invalidate();
    }
}
