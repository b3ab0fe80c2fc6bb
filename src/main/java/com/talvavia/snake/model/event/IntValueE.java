/*
 * Holds a single int that the one constructor requires and stores.
 */
package com.talvavia.snake.model.event;

public class IntValueE {
    public int value;

    public IntValueE(int value) {
        this.value = value;
    }
}
