/*
 * Wraps one int value that is given to its only constructor.
 */
package com.talvavia.snake.model.event;

public class IntValueD {
    public int value;

    public IntValueD(int value) {
        this.value = value;
    }
}
