/*
 * Declares the listener used to report a newly selected tab index.
 */
package com.talvavia.snake.lib.widget.tabhost;

/**
 * 回调接口
 */
public interface TabHostCallbacks {

    public static interface TabSelectListener {
        void onTabSelected(int index);
    }
}
