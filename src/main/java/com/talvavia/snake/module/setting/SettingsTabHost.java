/*
 * Tab strip for the settings dialog. It registers four tab containers with TabController and shows
 * the underline view of whichever one matches the inherited selectedIndex. getTabIndex maps a
 * clicked view's id to 0 operate, 1 push, 2 game and 3 gift bag. SettingsView.onTabSelected uses
 * the same numbers to pick a panel, so the two mappings must change together.
 */
package com.talvavia.snake.module.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabController;

public class SettingsTabHost extends TabController {
    //操作tab
    private RelativeLayout operateTab;
    private TextView operateLine;

    //推送tab
    private RelativeLayout pushTab;
    private TextView pushLine;

    //礼包tab
    private RelativeLayout giftBagTab;
    private TextView giftBagLine;

    //游戏tab
    private RelativeLayout gameTab;
    private TextView gameLine;


    public SettingsTabHost(View view) {
        super(view);

        operateTab = (RelativeLayout) view.findViewById(R.id.tab_operate_setting);
        operateLine = (TextView) view.findViewById(R.id.operate_line);

        pushTab = (RelativeLayout) view.findViewById(R.id.tab_push_setting);
        pushLine = (TextView) view.findViewById(R.id.push_line);

        giftBagTab = (RelativeLayout) view.findViewById(R.id.tab_gift_bag_setting);
        giftBagLine = (TextView) view.findViewById(R.id.gift_bag_line);

        gameTab = (RelativeLayout) view.findViewById(R.id.tab_game_setting);
        gameLine = (TextView) view.findViewById(R.id.game_line);


        // Tabs are added in the same order as the indices returned by getTabIndex, with game
        // before gift bag.
        addTab(operateTab);
        addTab(pushTab);
        addTab(gameTab);
        addTab(giftBagTab);
    }

    @Override
    protected int getTabIndex(View targetView) {
        // An id not in the switch falls back to 0, the operate tab.
        int index = 0;
        switch (targetView.getId()) {
            case R.id.tab_operate_setting:
                index = 0;
                break;
            case R.id.tab_push_setting:
                index = 1;
                break;
            case R.id.tab_game_setting:
                index = 2;
                break;
            case R.id.tab_gift_bag_setting:
                index = 3;
                break;
        }
        return index;
    }

    @Override
    public void refreshSelection() {
        // Exactly one underline is visible for an index from 0 to 3. Any other value hides all
        // four.
        operateLine.setVisibility(selectedIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        pushLine.setVisibility(selectedIndex == 1 ? View.VISIBLE : View.INVISIBLE);
        giftBagLine.setVisibility(selectedIndex == 3 ? View.VISIBLE : View.INVISIBLE);
        gameLine.setVisibility(selectedIndex == 2 ? View.VISIBLE : View.INVISIBLE);
    }
}
