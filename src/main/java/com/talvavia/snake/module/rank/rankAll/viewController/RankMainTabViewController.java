/*
 * Registers the six first-level rank tabs and maps each tab view's id to an index from 0 to 5.
 * RankTabHostViewController reads that index as RankKey.category.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.VisibilityTabController;

/**
 * 主tab的viewController
 * 一级tab
 */
public class RankMainTabViewController extends VisibilityTabController {

    public RankMainTabViewController(View view) {
        super(view);
        addTabByIndex(R.id.rank_tab_i_team);
        addTabByIndex(R.id.rank_tab_i_friend);
        addTabByIndex(R.id.rank_tab_i_show);
        addTabByIndex(R.id.rank_tab_i_endless);
        addTabByIndex(R.id.rank_tab_i_limit);
        addTabByIndex(R.id.rank_tab_i_clan);

        // Called only after all six tabs have been added, so the refresh covers every tab.
        refreshSelection();
    }

    @Override
    protected int getTabIndex(View view) {
        switch (view.getId()) {
            case R.id.rank_tab_i_friend:
                return 1;
            case R.id.rank_tab_i_show:
                return 2;
            case R.id.rank_tab_i_endless:
                return 3;
            case R.id.rank_tab_i_limit:
                return 4;
            case R.id.rank_tab_i_clan:
                return 5;
            // The team tab and any unrecognised id both map to index 0.
            case R.id.rank_tab_i_team:
            default:
                return 0;
        }
    }
}
