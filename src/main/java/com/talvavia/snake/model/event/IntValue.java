/*
 * Wraps one int, which its only constructor requires as an argument.
 */
package com.talvavia.snake.model.event;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
