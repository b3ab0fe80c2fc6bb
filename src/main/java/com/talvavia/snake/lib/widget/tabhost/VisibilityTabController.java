/*
 * Extends the base tab logic by hiding some tab views after each selection refresh, using a second
 * list of views registered with addVisibleTab.
 */
package com.talvavia.snake.lib.widget.tabhost;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供tab显示隐藏功能的Tab
 */
public abstract class VisibilityTabController extends TabController {
    private List<View> tabViews;

    public VisibilityTabController(View containView) {
        super(containView);
        tabViews = new ArrayList<View>();
    }

    @Override
    public void refreshSelection() {
        super.refreshSelection();
        for (int i = 0; i < tabViews.size(); ++i) {
            updateTabVisibility(tabViews.get(i));
        }
    }

    protected void updateTabVisibility(View tab) {
        // The position comes from this class's own list, filled by addVisibleTab, not from
        // getTabIndex; with selectedIndex 2, entries 1 and 2 turn INVISIBLE and the rest VISIBLE.
        int index = tabViews.indexOf(tab);
        // views next to the selected tab are hidden
        boolean isHidden = index == selectedIndex || index == selectedIndex - 1;
        tab.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
    }

    protected void addVisibleTab(int id) {
        View tab = findViewById(id);
        tabViews.add(tab);
    }
}
