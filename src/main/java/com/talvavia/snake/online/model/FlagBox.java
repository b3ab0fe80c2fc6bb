/*
 * Holds one boolean flag that is set through the constructor.
 */
package com.talvavia.snake.online.model;

/**
 * флаг
 */
public class FlagBox {
    public boolean enabled = false;

    public FlagBox(boolean enabled) {
        this.enabled = enabled;
    }
}
