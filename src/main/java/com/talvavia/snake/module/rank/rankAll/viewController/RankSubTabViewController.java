/*
 * Drives the second-level tabs, whose labels, count and edge backgrounds change with the selected
 * main tab. selectTabGroup sets the labels and the visible count, and also picks the suffix.
 * setTitleLabel later combines a prefix with that suffix to relabel the first tab. The view id to
 * index mapping gives the 0 to 3 values that become RankKey.subIndex.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.TabController;

/**
 * 二级tab
 */
public class RankSubTabViewController extends TabController {

    private TextView firstTabView;
    private TextView secondTabView;
    private TextView thirdTabView;
    private TextView fourthTabView;

    /**
     * Appended to the prefix passed to setTitleLabel. selectTabGroup replaces it, and it keeps its
     * value between calls.
     */
    private String titleSuffix = "榜";

    public RankSubTabViewController(View view) {
        super(view);
        addTabByIndex(R.id.rank_tab_ii_first);
        addTabByIndex(R.id.rank_tab_ii_second);
        addTabByIndex(R.id.rank_tab_ii_third);
        addTabByIndex(R.id.rank_tab_ii_forth);

        firstTabView = (TextView) findView(R.id.rank_tab_ii_first);
        secondTabView = (TextView) findView(R.id.rank_tab_ii_second);
        thirdTabView = (TextView) findView(R.id.rank_tab_ii_third);
        fourthTabView = (TextView) findView(R.id.rank_tab_ii_forth);
    }

    /**
     * Counts other than 2, 3 and 4 change nothing. The tab drawn last gets the right-edge
     * background. With 4 tabs, the fourth tab's background is not set here and keeps whatever it
     * already had.
     */
    private void updateTabVisibility(int tabCount){
        switch (tabCount) {
            case 2:
                thirdTabView.setVisibility(View.GONE);
                fourthTabView.setVisibility(View.GONE);
                secondTabView.setBackgroundResource(R.drawable.sel_tab_right);
                break;
            case 3:
                thirdTabView.setVisibility(View.VISIBLE);
                fourthTabView.setVisibility(View.GONE);
                secondTabView.setBackgroundResource(R.drawable.sel_tab_center);
                thirdTabView.setBackgroundResource(R.drawable.sel_tab_right);
                break;
            case 4:
                thirdTabView.setVisibility(View.VISIBLE);
                fourthTabView.setVisibility(View.VISIBLE);
                secondTabView.setBackgroundResource(R.drawable.sel_tab_center);
                thirdTabView.setBackgroundResource(R.drawable.sel_tab_center);
                break;
        }
    }

    /**
     * Overwrites the first tab's label that selectTabGroup set. For example, prefix "X" with the
     * suffix "日榜" gives "X日榜".
     */
    public void setTitleLabel(String titlePrefix){
        firstTabView.setText(titlePrefix + titleSuffix);
    }

    @Override
    protected int getTabIndex(View view) {
        // The index returned here becomes RankKey.subIndex. An unknown id counts as the first tab.
        switch (view.getId()) {
            case R.id.rank_tab_ii_second:
                return 1;
            case R.id.rank_tab_ii_third:
                return 2;
            case R.id.rank_tab_ii_forth:
                return 3;
            case R.id.rank_tab_ii_first:
            default:
                return 0;
        }
    }

    /**根据一级tab的选中情况刷新ui */
    public void selectTabGroup(int index){
        // Main tab 1 is the only group with four sub-tabs. Groups 0, 3, 4 and any other index fall
        // into the last branch.
        if(index == 1){
            firstTabView.setText("团战榜");
            secondTabView.setText("Show值榜");
            thirdTabView.setText("无尽榜");
            fourthTabView.setText("限时榜");
            updateTabVisibility(4);
            titleSuffix = "榜";
        }else if(index == 5){
            firstTabView.setText("赛季活跃榜");
            secondTabView.setText("总活跃榜");
            thirdTabView.setText("战队赛周榜");
            updateTabVisibility(3);
            titleSuffix = "榜";
        }else if(index == 2){
            firstTabView.setText("湖北日榜");
            secondTabView.setText("赛季榜");
            thirdTabView.setText("总榜");
            updateTabVisibility(3);
            // Main tab 2's first tab reads as a daily list, so its suffix is
            // "日榜".
            titleSuffix = "日榜";
        }else{
            firstTabView.setText("湖北日榜");
            secondTabView.setText("世界榜");
            thirdTabView.setText("历史最高");
            updateTabVisibility(3);
            titleSuffix = "日榜";
        }
    }

    /** 首个是否选中*/
    public boolean isFirstTabSelected(){
        // Depends on the first tab view's selected state, so it reflects the current selection
        // only if the base controller keeps that state up to date.
        return firstTabView.isSelected();
    }

}
