/*
 * Draws a rounded rectangle of one colour with optional text centred in it, sized to the
 * drawable's bounds. The Builder holds the size, font size and text colour. buildRoundRect copies
 * these into a new drawable along with the text, fill colour and radius. Alpha and colour filters
 * apply to the fill and the text alike.
 */
package com.talvavia.snake.lib.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle of one colour with a text in its middle, made with a builder:
 * {@code builder().beginConfig().width(w).height(h).fontSize(s).textColor(c).endConfig()
 * .buildRoundRect(text, color, radius)}.
 */
public class RoundTextDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String text;
    private final float radius;
    /**
     * The width and height are only reported as the intrinsic size; draw uses the bounds.
     */
    private final int width;
    private final int height;

    /**
     * The builder's values are copied here, so changing the builder later does not affect
     * drawables already built.
     */
    private RoundTextDrawable(Builder builder, String text, int color, float radius) {
        this.text = text;
        this.radius = radius;
        this.width = builder.width;
        this.height = builder.height;
        fillPaint.setColor(color);
        textPaint.setColor(builder.textColor);
        // Paint text sizes are in pixels.
        textPaint.setTextSize(builder.fontSize);
        // Centre alignment lets drawText take the horizontal centre as its x.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (text != null) {
            // The ascent is negative, so with ascent -20 and descent 6 the baseline sits 7 below
            // centreY and the glyphs are centred vertically.
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, rect.centerX(), y, textPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The builder's default of -1 means there is no intrinsic width.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        /**
         * Default text size of 24 pixels, in opaque black.
         */
        private int fontSize = 24;
        private int textColor = 0xff000000;

        /**
         * beginConfig and endConfig only return the builder, for chaining.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * The int radius is stored as a float and used for both corner radii.
         */
        public RoundTextDrawable buildRoundRect(String text, int color, int radius) {
            return new RoundTextDrawable(this, text, color, radius);
        }
    }
}
