/*
 * Draws outlined text by keeping a second TextView built from the same attributes, whose paint
 * strokes the glyphs 4 px wide in strokeColor. onMeasure copies this view's text into it and
 * measures it with the same specs, onLayout gives it the same bounds, and onDraw paints it first
 * so the normal fill text lands on top of the outline.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {
    public TextView strokeView;
    private int strokeColor = Color.parseColor("#FFE17D");

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Not added to any parent; it is measured, laid out and drawn only through this view's
        // overrides.
        strokeView = new TextView(context, attrs);
        updateStroke();
    }


    /**
     * set text style
     */
    public void updateStroke() {
        TextPaint paint = strokeView.getPaint();
        paint.setStrokeWidth(4.0f);
        paint.setStyle(Paint.Style.STROKE);
        // Gravity is copied only here, so a later setGravity on this view needs another
        // updateStroke call.
        strokeView.setGravity(getGravity());
        strokeView.setTextColor(strokeColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence cs = strokeView.getText();
        // Text reaches the outline view only during measure, so a text change shows once a layout
        // pass runs.
        if (cs == null || !cs.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * set stroke color
     */
    public void setColors(int color) {
        strokeColor = color;
        strokeView.setTextColor(strokeColor);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
