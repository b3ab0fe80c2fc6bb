package com.talvavia.snake.lib.interfaces;

/**
 * A view that shows a loading state while a request it started runs (and takes back presses
 * while it does).
 */
public interface BackPressHandler {

    void setLoading(boolean loading);
}
