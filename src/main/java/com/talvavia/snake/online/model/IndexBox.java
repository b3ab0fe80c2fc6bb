/*
 * Holds a single mutable int index that is zero by default.
 */
package com.talvavia.snake.online.model;

/**
 * номер
 */
public class IndexBox {
    public int index;
}
