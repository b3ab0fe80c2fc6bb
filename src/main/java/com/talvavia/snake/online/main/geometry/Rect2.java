/*
 * Mutable rectangle made of four public double edges, with no behavior.
 */
package com.talvavia.snake.online.main.geometry;

public class Rect2 {
    public double left, top, right, bottom;
}
