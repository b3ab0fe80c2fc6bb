/*
 * Wraps one int; the no-argument constructor leaves the value at 0.
 */
package com.talvavia.snake.model.event;

public class IntValueB {
    public int value;

    public IntValueB(int value) {
        this.value = value;
    }

    public IntValueB() {
    }
}
