/*
 * Registers the four rank tabs and three dividers with the base tab controller, then maps each tab
 * view to an index from 0 to 3. That is the same range the rank pages and holders switch on.
 */
package com.talvavia.snake.module.social.charm.viewController;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.VisibilityTabController;

public class CharmRankTabHost extends VisibilityTabController {
    public CharmRankTabHost(View rootView) {
        super(rootView);
        addTabByIndex(R.id.rank_tab_first);
        addTabByIndex(R.id.rank_tab_second);
        addTabByIndex(R.id.rank_tab_third);
        addTabByIndex(R.id.rank_tab_forth);
        addVisibleTab(R.id.divider1);
        addVisibleTab(R.id.divider2);
        addVisibleTab(R.id.divider3);
        refreshSelection();
    }

    @Override
    public int getTabIndex(View tab) {
        switch (tab.getId()) {
            case R.id.rank_tab_first:
            // Any id not listed here falls back to the first tab, index 0.
            default:
                return 0;
            case R.id.rank_tab_second:
                return 1;
            case R.id.rank_tab_third:
                return 2;
            case R.id.rank_tab_forth:
                return 3;
        }
    }
}
