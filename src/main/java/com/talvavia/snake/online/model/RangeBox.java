/*
 * Holds a min and max int pair, both zero by default.
 */
package com.talvavia.snake.online.model;

/**
 * количество
 */
public class RangeBox {
    public int min;
    public int max;
}
