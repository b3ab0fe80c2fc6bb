/*
 * Draws a centered horizontal row of count dots, filling the one at selectedIndex with
 * selectedColor and the rest with unselectedColor; nothing is drawn for fewer than two dots.
 * Radius, spacing and colors come from XML attributes, defaulting to 8 px and white and gray.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.R;

public class ViewPagerDotStrip extends View {

    int dotRadius;
    int selectedColor;
    int unselectedColor;
    Paint paint;
    int count;
    /**
     * -1 means no dot is highlighted.
     */
    int selectedIndex = -1;
    int dotSpace;

    public ViewPagerDotStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerDotStrip);
        dotRadius = a.getDimensionPixelSize(R.styleable.ViewPagerDotStrip_vpd_dot_r, 8);
        selectedColor = a.getColor(R.styleable.ViewPagerDotStrip_vpd_dot_select_color, Color.WHITE);
        unselectedColor = a.getColor(R.styleable.ViewPagerDotStrip_vpd_dot_unselect_color, Color.GRAY);
        dotSpace = a.getDimensionPixelSize(R.styleable.ViewPagerDotStrip_vpd_dot_space, 8);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (count < 2) return;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // With 3 dots, radius 8 and space 8, the row is 3 * 16 + 2 * 8 = 64 px; on a 200 px wide
        // canvas startX is 68 and centers fall at 76, 100 and 124.
        int conWidth = count * dotRadius * 2 + (count - 1) * dotSpace;
        int conHeight = dotRadius * 2;

        int startX = (canvasWidth - conWidth) / 2;
        int startY = (canvasHeight - conHeight) / 2;

        for (int i = 0; i < count; i++) {
            int cx = startX + i * (2 * dotRadius + dotSpace);
            int cy = startY;
            paint.setColor(selectedIndex == i ? selectedColor : unselectedColor);
            canvas.drawCircle(cx + dotRadius, cy + dotRadius, dotRadius, paint);
        }
    }

    public void setCount(int count) {
        this.count = count;
        // An index past the new count is pulled back to the last dot; only then is a redraw
        // requested, so a bare count change waits for the next invalidate.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
            invalidate();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }
}
