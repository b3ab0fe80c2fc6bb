/*
 * Holds a single mutable int count that starts at zero.
 */
package com.talvavia.snake.online.model;

/**
 * номер
 */
public class CountBox {
    public int count;
}
