/*
 * Lets the presenter ask the view to redraw, optionally re-binding its adapter.
 */
package com.talvavia.snake.module.rank.rankAll;

public interface RankViewCallbacks {
    interface RankRefreshListener {
        void refresh(boolean needLoadAnimateProvider);
    }
}
