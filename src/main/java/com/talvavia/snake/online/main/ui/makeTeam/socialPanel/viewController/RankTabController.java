/*
 * Switches between the weekly and season rank tabs: the constructor registers both tabs with the
 * base controller and refreshes the selection, and getTabIndex returns 1 for the season tab and 0
 * for any other view.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabController;

/**
 * 周赛和赛季赛的切换
 */

public class RankTabController extends TabController {
    public RankTabController(View rootView) {
        super(rootView);
        addTabByIndex(R.id.rank_week_cb);
        addTabByIndex(R.id.rank_season_cb);
        refreshSelection();
    }

    @Override
    protected int getTabIndex(View view) {
        int index = 0;
        switch (view.getId()){
            case R.id.rank_season_cb:{
                index = 1;
            }
            break;
            default:break;
        }
        return index;
    }
}
