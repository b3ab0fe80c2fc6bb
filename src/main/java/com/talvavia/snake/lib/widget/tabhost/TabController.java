/*
 * Base for tab bars built from existing views: subclasses register each tab view and map it to an
 * index, and the class keeps one selected index for all of them. A tap or selectTab stores the new
 * index, calls refreshSelection to mark each tab selected or not, then notifies the listener;
 * nothing happens when the index is unchanged.
 */
package com.talvavia.snake.lib.widget.tabhost;

import android.view.View;

import com.talvavia.snake.lib.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的Tab逻辑,子类实现业务定制
 */
public abstract class TabController extends BaseViewHolder implements TabHostCallbacks {
    private List<View> tabViews;
    public int selectedIndex = 0;   // 初始默认索引为0
    TabSelectListener tabListener;   // tab切换监听器

    public TabController(View containView) {
        super(containView);
        tabViews = new ArrayList<View>();
    }

    protected void addTab(View view) {
        tabViews.add(view);
        view.setOnClickListener(clickListener);
    }

    /**
     * The old index is kept in m so a tap on the already selected tab neither refreshes nor
     * notifies; selectedIndex is written before refreshSelection because that method reads it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int m = selectedIndex;
            selectedIndex = getTabIndex(v);
            if (m != selectedIndex) {
                // 刷新tab状态,由子类自己决定如何刷新
                refreshSelection();
                // 通知改变监听器
                if (tabListener != null) {
                    tabListener.onTabSelected(selectedIndex);
                }
            }
        }
    };

    protected void setTabSelected(View tab, boolean selected) {
        tab.setSelected(selected);
    }

    protected abstract int getTabIndex(View tab);

    public void setTabChangeListener(TabSelectListener listener) {
        this.tabListener = listener;
    }

    public void refreshSelection() {
        // 由selectedIndex判断某个tab是否选中
        for (View tab : tabViews) {
            int index = getTabIndex(tab);
            setTabSelected(tab, selectedIndex == index);
        }
    }

    /**
     * 主动选择tab
     * @return true表示切换成功,false表示tab无变化
     */
    public boolean selectTab(int index) {
        if (index == selectedIndex) {
            return false;
        }
        selectedIndex = index;
        refreshSelection();
        // 通知改变监听器
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
        return true;
    }

    /** Shows or hides the whole tab bar. */
    public void setVisible(boolean visible) {
        getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Finds the tab with findViewById(index) and sets its selected state at once, unlike addTab,
     * which leaves that to the next refresh.
     */
    protected void addTabByIndex(int index) {
        View tab = findViewById(index);
        tabViews.add(tab);
        tab.setOnClickListener(clickListener);
        setTabSelected(tab, selectedIndex == getTabIndex(tab));
    }
}
