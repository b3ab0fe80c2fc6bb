/*
 * Callbacks for selecting, refreshing, loading more and clearing a chat view.
 */
package com.talvavia.snake.module.chat.callback;

public interface ChatViewListener {
    void onSelect(int position);
    void onRefresh();
    void onLoadMore();
    void onClear();
}
