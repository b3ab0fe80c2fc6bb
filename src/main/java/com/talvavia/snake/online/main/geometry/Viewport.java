/*
 * Mutable viewport made of four double edges plus a float scale, with no behavior.
 */
package com.talvavia.snake.online.main.geometry;

public class Viewport {
    public double left, top, right, bottom;
    public float scale;


}
