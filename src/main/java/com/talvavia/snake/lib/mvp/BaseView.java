package com.talvavia.snake.lib.mvp;

/**
 * The view side of a presenter: it shows a loading state while the presenter works.
 */
public interface BaseView {

    void showLoading(boolean show);
}
