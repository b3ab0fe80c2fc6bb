/*
 * Registers the three search tabs and two dividers with VisibilityTabController. It maps each
 * tab's view id to a fixed index: first 0, second 1, third 2.
 */
package com.talvavia.snake.module.clan.join.search.view;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.VisibilityTabController;

/**
 * Controls the behaviour of the search panel tabs
 */
public class ClanSearchTabs extends VisibilityTabController {

    public ClanSearchTabs(View root) {
        super(root);
        addTabByIndex(R.id.tab_first);
        addTabByIndex(R.id.tab_second);
        addTabByIndex(R.id.tab_third);
        addVisibleTab(R.id.divider1);
        addVisibleTab(R.id.divider2);
        // Runs only after all three tabs and both dividers are registered.
        refreshSelection();
    }

    @Override
    public int getTabIndex(View tab) {
        // An id not listed in the switch maps to index 0, the same as the first tab.
        int tabIndex = 0;
        switch (tab.getId()) {
            case R.id.tab_first:
                tabIndex = 0;
                break;
            case R.id.tab_second:
                tabIndex = 1;
                break;
            case R.id.tab_third:
                tabIndex = 2;
                break;
        }
        return tabIndex;
    }
}
