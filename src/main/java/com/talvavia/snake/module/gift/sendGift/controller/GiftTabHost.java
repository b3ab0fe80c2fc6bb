/*
 * Sets up a two-tab controller over the given layout. Both tab views are registered before
 * refreshSelection runs, and getTabIndex maps tab_first to 0 and tab_second to 1.
 */
package com.talvavia.snake.module.gift.sendGift.controller;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabController;

public class GiftTabHost extends TabController {

    public GiftTabHost(View tabLayout) {
        super(tabLayout);

        addTabByIndex(R.id.tab_first);
        addTabByIndex(R.id.tab_second);

        refreshSelection();
    }

    @Override
    public int getTabIndex(View view) {
        // Any view id other than the two tabs falls back to index 0.
        int index = 0;
        switch (view.getId()) {
            case R.id.tab_first:
                index = 0;
                break;
            case R.id.tab_second:
                index = 1;
                break;
        }
        return index;
    }
}
