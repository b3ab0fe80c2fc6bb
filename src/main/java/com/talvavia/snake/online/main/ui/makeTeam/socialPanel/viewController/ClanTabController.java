/*
 * Controls the two tabs of the clan panel by registering the clan invite tab and the rank tab with
 * the base tab controller, then refreshing the selection. getTabIndex maps the rank tab to 1 and
 * every other view to 0.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabController;

/**
 * 战队信息的标签页控制器
 */

public class ClanTabController extends TabController {

    public ClanTabController(View rootView) {
        super(rootView);
        addTabByIndex(R.id.match_clan_clan_invite_tab);
        addTabByIndex(R.id.match_clan_rank_tab);
        refreshSelection();
    }

    @Override
    protected int getTabIndex(View view) {
        int index = 0;
        switch (view.getId()){
            case R.id.match_clan_rank_tab:{
                index = 1;
            }
            break;
            default:break;
        }
        return index;
    }
}
