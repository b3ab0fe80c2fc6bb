/*
 * ImageView that reads its background and image drawables from its own styleable attributes,
 * trying a second attribute when loading the first one throws. It also catches any Throwable from
 * drawing or from setting an image, and logs it instead of letting it propagate.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.error.ErrorReporter;

public class LargeMemoryImageView extends ImageView {
    public LargeMemoryImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }


    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LargeMemoryImageView);

        // The background comes from index 1. If that throws, including an Error such as
        // OutOfMemoryError, index 3 is tried, and only a failure there is reported.
        try {
            setBackgroundDrawable(typedArray.getDrawable(1));
        } catch (Throwable t) {
            try {
                setBackgroundDrawable(typedArray.getDrawable(3));
            } catch (Throwable t2) {
                ErrorReporter.report(t2);
            }
        }

        try {
            // The image uses the same two-step lookup: index 0 first, then index 2.
            setImageDrawable(typedArray.getDrawable(0));
        } catch (Throwable t) {
            try {
                setImageDrawable(typedArray.getDrawable(2));
            } catch (Throwable t2) {
                ErrorReporter.report(t2);
            }
        }

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A failed draw is only logged by its message and not passed to ErrorReporter, unlike
        // failures in loading attributes.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
            Log.e("LargeMemoryImageView", "ondraw e = "  + e.getMessage());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        try {
            super.setImageBitmap(bm);
        } catch (Throwable t) {
            Log.e("LargeMemoryImageView", "setImageBitmap e = "  + t.getMessage());
        }
    }

    @Override
    public void setImageResource(int resId) {
        try {
            super.setImageResource(resId);
        } catch (Throwable t) {
            Log.e("LargeMemoryImageView", "setImageResource e = "  + t.getMessage());
        }
    }
}
