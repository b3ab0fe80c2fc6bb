/*
 * Holds a single int value that is zero when built with no argument.
 */
package com.talvavia.snake.online.model.wedding;

/**
 * одиночные данные
 */
public class WeddingValue {
    public int value;

    public WeddingValue() {}

    public WeddingValue(int value) {
        this.value = value;
    }
}
