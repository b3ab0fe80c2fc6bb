/*
 * Holds an enabled flag, which is false unless true is passed to the constructor.
 */
package com.talvavia.snake.online.model.flags;

/**
 * состояние
 */
public class EnabledFlag {
    public boolean enabled = false;

    public EnabledFlag() {}

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
