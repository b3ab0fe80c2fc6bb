/*
 * Combines the main and sub tab controllers into one rank selection. A main-tab change regroups
 * the sub-tabs and then corrects the sub index if that tab no longer exists. A sub-tab change
 * publishes a RankKey whose category is the main index and whose subIndex is the sub index. The
 * same RankKey instance is mutated and passed on every change, so a listener that keeps it sees
 * later selections.
 */
package com.talvavia.snake.module.rank.rankAll.viewController;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks;
import com.talvavia.snake.module.rank.rankAll.data.RankKey;

/**
 * 主tab+子Tab
 * 两个TabController
 */
public class RankTabHostViewController extends BaseViewHolder {
    private View tabHostViewI;
    private View tabHostViewII;

    public interface RankChangeListener{
        void onRankChanged(RankKey rankSelection);
    }

    private RankChangeListener changeListener;

    private RankMainTabViewController tabControllerI;
    private RankSubTabViewController tabControllerII;

    /**
     * 缓存选中值
     */
    RankKey rankSelection;

    public RankTabHostViewController(View view){
        super(view);

        tabHostViewI = findView(R.id.rank_tab_host_i);
        tabHostViewII = findView(R.id.rank_tab_host_ii);

        tabControllerI = new RankMainTabViewController(tabHostViewI);
        tabControllerII = new RankSubTabViewController(tabHostViewII);

        // The listener fields are assigned by their initializers before this constructor body
        // runs, so they are non-null here even though they are declared below.
        tabControllerI.setTabChangeListener(tabChangeListenerI);
        tabControllerII.setTabChangeListener(tabChangeListenerII);

        rankSelection = new RankKey();
    }

    TabHostCallbacks.TabSelectListener tabChangeListenerI = new TabHostCallbacks.TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            // The sub-tab group is switched first, so its labels and visible count match the new
            // main tab before refreshTabs checks the sub index.
            tabControllerII.selectTabGroup(tabControllerI.getSelectedIndex());
            refreshTabs();
        }
    };

    TabHostCallbacks.TabSelectListener tabChangeListenerII = new TabHostCallbacks.TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            notifyRankChanged();
        }
    };

    /** 刷新相关tab.*/
    private void refreshTabs() {
        //切换tabI时，可能会出现tab的缺失，这会引起下面的tab视图不选中
        int subTabIndex = tabControllerII.getSelectedIndex();
        int mainTabIndex = tabControllerI.getSelectedIndex();
        //纠正数据 处理数据切换问题

        int selectionIndex;

        // Only main tab 1 has a fourth sub-tab. For example, main 1 with sub 3, then a switch to
        // main 0, gives a selection index of 0 instead of a hidden tab.
        if(mainTabIndex != 1 && subTabIndex == 3){
            selectionIndex = 0;
        }else{
            selectionIndex = subTabIndex;
        }

        // Only a false result from selectTab triggers a notification from this method.
        boolean tabVisibilityChanged = tabControllerII.selectTab(selectionIndex);
        if(!tabVisibilityChanged) {
            notifyRankChanged();
        }
    }

    private void notifyRankChanged(){
        rankSelection.category = tabControllerI.getSelectedIndex();
        rankSelection.subIndex = tabControllerII.getSelectedIndex();

        // With no listener set, rankSelection is still updated but no one is told.
        if(changeListener != null)
            changeListener.onRankChanged(rankSelection);
    }

    public void setRankChangeListener(RankChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTitleSuffix(String titlePrefix){
        //战队榜这个些tabIi不需要显示
        if(tabControllerI.getSelectedIndex() == 5 || tabControllerI.getSelectedIndex() == 1){
            return;
        }
        tabControllerII.setTitleLabel(titlePrefix);
    }

    /**二级tab当前是否选中*/
    public boolean isSecondTabActive(){
        // Always false under main tabs 5 and 1, whatever sub-tab is selected.
        return (tabControllerI.getSelectedIndex() != 5 && tabControllerI.getSelectedIndex() != 1)
                && tabControllerII.isFirstTabSelected();
    }
}
