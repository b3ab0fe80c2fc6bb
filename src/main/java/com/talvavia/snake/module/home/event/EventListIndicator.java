/*
 * Draws a row of evenly spaced dots with a rounded line over the page a ViewPager is showing, and
 * slides the line as the pager scrolls. The constructors load sizes and colours into fields
 * through initAttributes. setCount sets how many dots there are and resizes the view, and the page
 * callbacks feed setPosition, which stores the position and redraws. onMeasure and onDraw share
 * the same geometry, so the measured width fits the dots that are drawn.
 */
package com.talvavia.snake.module.home.event;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.R;

/**
 * 活动指示器
 */
public class EventListIndicator extends View implements ViewPager.OnPageChangeListener {
    public EventListIndicator(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public EventListIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public EventListIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EventListIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private int sidePadding;
    private int dotSpacing;
    private int dotRadius;
    private int dotColor;
    private int lineColor;
    private Paint paint;

    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Each value is read by its index in the EventListIndicator styleable array and falls back
        // to 0 when not set.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.EventListIndicator, defStyleAttr, defStyleRes);

        dotRadius   = a.getDimensionPixelOffset(0, 0);
        sidePadding = a.getDimensionPixelOffset(2, 0);
        dotSpacing  = a.getDimensionPixelOffset(1, 0);
        lineColor   = a.getColor(3, 0);
        dotColor    = a.getColor(4, 0);

        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is as thick as a dot, and the round caps reach one radius past each end, so
        // the line looks like a stretched dot.
        paint.setStrokeWidth(dotRadius * 2);
    }

    private int currentPosition;
    private float positionOffset;

    /**
     * position is the page index and offset is the fraction, from 0 to 1, scrolled toward the next
     * page. Together they place the line between two dots.
     */
    public void setPosition(int position, float offset) {
        currentPosition = position;
        positionOffset = offset;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(dotColor);
        // Dot i is centred at sidePadding/2 + i*dotSpacing + dotRadius, using integer division.
        // With sidePadding 10, dotSpacing 20 and dotRadius 3, the centres are 8, 28, 48 and so on.
        int centerY = this.getHeight() / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(sidePadding/2 + dotSpacing * i + dotRadius, centerY, dotRadius, paint);
        }

        paint.setColor(lineColor);
        // The line centre uses the same formula with a fractional index. Position 1 with offset
        // 0.5 gives 5 + 30 + 3 = 38, halfway between 28 and 48, and the line then runs from 33 to
        // 43, one sidePadding long.
        float lineCenterX = sidePadding/2 + (currentPosition + positionOffset) * dotSpacing + dotRadius;
        canvas.drawLine(lineCenterX - sidePadding/2, centerY, lineCenterX + sidePadding/2, centerY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width ignores the parent's width spec. It is the padding, plus one dot diameter,
        // plus the gaps between dot centres: 4 dots with the numbers above give 10 + 6 + 60 = 76.
        // The height is taken as offered.
        int width = sidePadding + dotRadius * 2;
        width += count > 0 ? dotSpacing * (count - 1) : 0;

        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setPosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // A settled page has no offset, so the line snaps onto that dot.
        setPosition(position, 0);
    }

    private int count;
    public void setCount(int count) {
        this.count = count;
        // The measured width depends on count, so a layout is requested, not only a redraw.
        this.requestLayout();
    }
}
