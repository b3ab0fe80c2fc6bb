/*
 * Wraps one int; the only constructor takes the value and stores it.
 */
package com.talvavia.snake.model.event;

public class IntValueF {
    public int value;

    public IntValueF(int value) {
        this.value = value;
    }
}
