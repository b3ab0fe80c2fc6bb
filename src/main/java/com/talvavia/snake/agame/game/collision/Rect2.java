package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.util.SharedRandom;

/**
 * A 2 dimensional bounds.
 */
public class Rect2
{
    public double left;
    public double top;
    public double right;
    /**
     * Y grows upward: top is larger than bottom.
     */
    public double bottom;

    /** Cached upper left quarter, reset whenever the bounds change. */
    private Rect2 upperLeftCache;

    /** Cached lower left quarter, reset whenever the bounds change. */
    private Rect2 lowerLeftCache;

    /** Cached upper right quarter, reset whenever the bounds change. */
    private Rect2 upperRightCache;

    /** Cached lower right quarter, reset whenever the bounds change. */
    private Rect2 lowerRightCache;

    public Rect2()
    {
    }

    public Rect2(double left, double top, double right, double bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        upperLeftCache = null;
        lowerLeftCache = null;
        upperRightCache = null;
        lowerRightCache = null;
    }

    /**
     * Get the width of the rectangle.
     */
    public double width()
    {
        return this.right - this.left;
    }

    /**
     * Get the height of the rectangle.
     */
    public double height()
    {
        return this.top - this.bottom;
    }

    /**
     * Get the center x position of the rectangle.
     */
    public double centerX()
    {
        return (this.left + this.right) / 2;
    }

    /**
     * Get the center y position of the rectangle.
     */
    public double centerY()
    {
        return (this.top + this.bottom) / 2;
    }

    /**
     * Get the upper left quarter of the rect.
     */
    public Rect2 upperLeftQuarter()
    {
        return new Rect2(
            this.left,
            this.top,
            this.centerX(),
            this.centerY()
        );
    }

    /**
     * Get the lower left quarter of the rect.
     */
    public Rect2 lowerLeftQuarter()
    {
        return new Rect2(
            this.left,
            this.centerY(),
            this.centerX(),
            this.bottom
        );
    }

    /**
     * Get the upper right quarter of the rect.
     */
    public Rect2 upperRightQuarter()
    {
        return new Rect2(
            this.centerX(),
            this.top,
            this.right,
            this.centerY()
        );
    }

    /**
     * Get the lower right quarter of the rect.
     */
    public Rect2 lowerRightQuarter()
    {
        return new Rect2(
            this.centerX(),
            this.centerY(),
            this.right,
            this.bottom
        );
    }

    /**
     * Get a random x value inside this rect.
     */
    public double randomX()
    {
        return (SharedRandom.random.nextDouble() * (this.right - this.left)) + this.left;
    }

    /**
     * Get a random y value inside this rect.
     */
    public double randomY()
    {
        return (SharedRandom.random.nextDouble() * (this.top - this.bottom)) + this.bottom;
    }

    /**
     * Set the four values for this rect.
     */
    public void set(double left, double top, double right, double bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        upperLeftCache = null;
        lowerLeftCache = null;
        upperRightCache = null;
        lowerRightCache = null;
    }

    /**
     * Shrink the rect by dx on the left and right and by dy on the top and bottom.
     */
    public void inset(double dx, double dy)
    {
        left += dx;
        top -= dy;
        right -= dx;
        bottom += dy;
        upperLeftCache = null;
        lowerLeftCache = null;
        upperRightCache = null;
        lowerRightCache = null;
    }

    /**
     * Copy these bounds into another rect.
     */
    public void copyTo(Rect2 bounds)
    {
        bounds.top = this.top;
        bounds.bottom = this.bottom;
        bounds.left = this.left;
        bounds.right = this.right;
        bounds.upperLeftCache = null;
        bounds.lowerLeftCache = null;
        bounds.upperRightCache = null;
        bounds.lowerRightCache = null;
    }

    /**
     * Check if this rect contains a point.
     */
    public boolean contains(double x, double y)
    {
        // A rect with no area or with flipped sides contains no point; edges count as inside.
        return this.left < this.right &&
                this.bottom < this.top &&
                x >= this.left &&
                x <= this.right &&
                y <= this.top &&
                y >= this.bottom;
    }

    /**
     * Check if this rect fully contains the rect given by left x0, top y0, right x1 and bottom y1.
     */
    public boolean overlaps(double x0, double y0, double x1, double y1)
    {
        // Arguments follow the same order as the constructor: left, top, right, bottom.
        return this.left < this.right &&
                this.bottom < this.top &&
                this.left <= x0 &&
                this.bottom <= y1 &&
                this.right >= x1 &&
                this.top >= y0;
    }

    /**
     * Translate this bounding rect.
     */
    public void translate(double dx, double dy)
    {
        this.left += dx;
        this.right += dx;
        this.top += dy;
        this.bottom += dy;
    }
}
