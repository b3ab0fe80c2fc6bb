package com.talvavia.snake.module.home.main.callback;

/**
 * Implementations run their action on refresh; needShowDot reports whether their red dot shows.
 */
public interface Toggleable {
    void refresh();

    boolean needShowDot();
}
