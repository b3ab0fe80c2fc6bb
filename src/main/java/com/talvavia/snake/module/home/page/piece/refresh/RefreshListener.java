/*
 * Callback that RefreshDispatcher invokes on each registered listener during dispatchRefresh.
 */
package com.talvavia.snake.module.home.page.piece.refresh;

public interface RefreshListener {
    void onRefresh();
}
