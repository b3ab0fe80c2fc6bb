/*
 * TextView whose text is painted with a linear gradient of three colors, read from its styleable
 * attributes, and an orientation. Orientation 0 runs the gradient left to right across the width,
 * and 1 runs it top to bottom down the height. The shader is built only in onSizeChanged, so the
 * two setters take effect at the next size change.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvavia.snake.R;

public class GradientTextView extends TextView {
    private int[] gradientColors = new int[3];
    private int orientation = 0;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        // Missing color attributes default to 0, which is fully transparent.
        gradientColors[0] = a.getColor(R.styleable.GradientTextView_gradient_start_color, 0);
        gradientColors[1] = a.getColor(R.styleable.GradientTextView_gradient_center_color, 0);
        gradientColors[2] = a.getColor(R.styleable.GradientTextView_gradient_end_color, 0);
        orientation = a.getInt(R.styleable.GradientTextView_gradient_orientation, 0);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int viewWidth = getMeasuredWidth();
        if (viewWidth > 0 && gradientColors.length >= 2) {
            // The end point is (width,0) for orientation 0 and (0,height) for 1; any other value
            // gives an end point equal to the start. Null positions spread the colors evenly, so
            // start, center and end sit at the left or top, the middle, and the right or bottom.
            int x0 = orientation == 0 ? viewWidth : 0;
            int y0 = orientation == 1 ? getHeight() : 0;
            LinearGradient linearGradient = new LinearGradient(0, 0, x0, y0,
                    gradientColors, null, Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
        }
    }

    public void setGradientColor(int[] colors){
        gradientColors = colors;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
