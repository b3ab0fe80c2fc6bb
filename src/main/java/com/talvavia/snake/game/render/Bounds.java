package com.talvavia.snake.game.render;

/**
 * A rectangle in GL units with y growing upward (top > bottom).
 */
public class Bounds {
    public double left;
    public double right;
    public double top;
    public double bottom;

    public void set(double left, double right, double top, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * True when a circle of the given radius around (x, y) lies wholly outside.
     */
    public boolean isOutside(double x, double y, double radius) {
        return x + radius < left || x - radius > right || y - radius > top || y + radius < bottom;
    }
}
