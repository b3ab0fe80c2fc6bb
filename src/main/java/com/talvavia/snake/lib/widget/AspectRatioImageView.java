/*
 * ImageView that, once given a non-zero width-to-height ratio, reshapes its measured size to
 * match. Direction 0 keeps the measured width and derives the height; any other value keeps the
 * height and derives the width. Both measure passes catch and report any Throwable, including
 * out-of-memory errors, instead of crashing.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.lib.error.ErrorReporter;

/**
 * 支持同步调用 setAspectRatio(float aspectRatio)，设置图片的宽高比的ImageView
 *
 */
public class AspectRatioImageView extends LargeMemoryImageView {

    private float aspectRatio;
    private int direction = 0;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** first call its super class's onMeasure,
     then calculate the appropriate scaled size of bitmap,
     then reset it to its super class's onMeasure */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        if (aspectRatio == 0) return;

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        float ratio = ((float)parentWidth)/parentHeight;

        // A measured ratio within 1% of the target keeps the first pass. For example, 300x200
        // measures 1.5; a target of 2 differs by 33%, so with direction 0 the height becomes 150
        // and the view is remeasured at exactly 300x150.
        if (Math.abs(aspectRatio/ratio - 1) <= 0.01f) {
            return;
        }

        if (direction == 0) {
            parentHeight = (int) (parentWidth / aspectRatio);
        } else {
            parentWidth = (int) (parentHeight * aspectRatio);
        }

        try {
            super.onMeasure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
        } catch (Throwable e) {
            ErrorReporter.report(new Exception("AspectRatioImageView oom w = " + parentWidth + " h = " + parentHeight, e));
            // 捕捉oom异常 防止程序强退
        }
    }

    /** set the aspectRatio of view */
    public void setAspectRatio(float aspectRatio){
        // Requests a layout only when the value changes, so repeated calls with the same value
        // cost nothing.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setStardardDirection(int standardDirection) {
        if (this.direction != standardDirection) {
            this.direction = standardDirection;
            requestLayout();
        }
    }
}
