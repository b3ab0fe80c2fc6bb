/*
 * Callback that reports the id and view of the tab that became selected.
 */
package com.talvavia.snake.lib.widget.tabhost.listener;

import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;

public interface TabSelectListener {
    /**
     * @param tabView 返回切换到的View
     */
    void onTabSelected(int tabId, TabBaseView tabView);
}
