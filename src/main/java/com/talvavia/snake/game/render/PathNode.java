package com.talvavia.snake.game.render;

/**
 * A point on a path. Provides position (x, y) from concrete
 * subclasses and a mutable heading {@link #angle} in radians.
 */
public abstract class PathNode {

    /** Heading angle in radians. */
    public double angle;

    /** X position. */
    public abstract double getX();

    /** Y position. */
    public abstract double getY();
}
