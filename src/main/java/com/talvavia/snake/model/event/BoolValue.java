/*
 * Wraps one boolean; the constructor always overwrites the false default.
 */
package com.talvavia.snake.model.event;

/**
 * bool value
 */
public class BoolValue {
    public boolean value = false;

    public BoolValue(boolean value) {
        this.value = value;
    }
}
