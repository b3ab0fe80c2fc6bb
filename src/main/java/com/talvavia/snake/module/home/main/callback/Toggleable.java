package com.talvavia.snake.module.home.main.callback;

/**
 * Implementations refresh their own state; isEnabled reports whether that state allows use.
 */
public interface Toggleable {
    void refresh();

    boolean isEnabled();
}
