/*
 * Holds one int value; of is a static shortcut for the constructor.
 */
package com.talvavia.snake.online.model;

/**
 * одиночное значение
 */
public class ValueBox {
    public int value;

    public static ValueBox of(int value) {
        return new ValueBox(value);
    }

    public ValueBox(int value) {
        this.value = value;
    }
}
