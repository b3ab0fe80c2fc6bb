/*
 * Collects tab settings through chained setters and, in build, pushes them into a TabHostView.
 * Titles and icons become one TabItemData per tab, with the tab id equal to its position; build
 * wraps each in a TabViewHolder with a view from the factory and hands the list and initial index
 * to the host, which creates the tab views and selects the initial one.
 */
package com.talvavia.snake.lib.widget.tabhost;

import android.text.TextUtils;

import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabItemData;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewFactory;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab Builder
 */
public class TabHostBuilder {
    public TabSelectListener tabChangeListener;
    public TabViewFactory tabFactory;
    public boolean needRefreshDividerSpecial;

    public List<TabItemData> tabInfos;

    /**
     * A single -1 means no background, because the host only applies resource ids other than -1.
     */
    int[] backgroundResources = new int[]{-1};
    public TabHostView tabHostView;

    /**
     * -1 leaves every tab unselected after build, because the host rejects negative indices.
     */
    int initialIndex = -1;

    public TabHostBuilder(TabHostView tabHostView) {
        this.tabHostView = tabHostView;
    }

    /**
     * The tab count is the larger of the number of non-empty titles and the icon count. For
     * example, titles {"A", "", "C"} with no icons gives two tabs, titled "A" and "", since
     * entries are taken by position. Each call replaces any earlier list.
     */
    private void buildTabInfos(String[] titles, int[] iconRes) {
        tabInfos = new ArrayList<>();

        // 计算个数
        int tabCount = 0;
        if (titles != null) {
            tabCount = countNonEmpty(titles);
        }
        if (iconRes != null && iconRes.length > tabCount) {
            tabCount = iconRes.length;
        }

        for (int i = 0; i < tabCount; ++i) {
            TabItemData info = new TabItemData();
            if (titles != null && titles.length > i) {
                info.title = titles[i];
            }
            if (iconRes != null && iconRes.length > i) {
                info.iconRes = iconRes[i];
            }
            info.tabId = i;
            tabInfos.add(info);
        }
    }

    public TabHostBuilder setInitialIndex(int index) {
        this.initialIndex = index;
        return this;
    }

    public TabHostBuilder setTabChangeListener(TabSelectListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
        return this;
    }

    public TabHostBuilder setTabFactory(TabViewFactory tabFactory) {
        this.tabFactory = tabFactory;
        return this;
    }

    public TabHostBuilder setNeedRefreshDividerSpecial(boolean needRefreshDividerSpecial) {
        this.needRefreshDividerSpecial = needRefreshDividerSpecial;
        return this;
    }

    public TabHostBuilder setBackgroundResources(int[] backgroundResources) {
        this.backgroundResources = backgroundResources;
        return this;
    }

    public TabHostBuilder setTitles(String[] titles) {
        this.buildTabInfos(titles, null);
        return this;
    }

    public TabHostBuilder setTitlesAndIcons(String[] titles, int[] iconRes) {
        this.buildTabInfos(titles, iconRes);
        return this;
    }

    /**
     * Throws when the factory or host view is missing; a titles setter must have run first, or
     * tabInfos is still null. Listener and layout options go to the host before setTabs, since
     * setTabs lays out the tabs and fires the first selection.
     */
    public void build() {
        if(tabFactory == null) {
            throw new IllegalArgumentException("Tab Factory is null");
        }
        if(tabHostView == null) {
            throw new IllegalArgumentException("Tab HostView is null");
        }

        tabHostView.setOnTabChangeListener(tabChangeListener);
        tabHostView.setBackgroundResources(backgroundResources);
        tabHostView.setNeedRefreshDividerLineSpecial(needRefreshDividerSpecial);

        List<TabViewHolder> viewHolders = new ArrayList<>();


        for (int i = 0; i < tabInfos.size(); ++i) {
            TabViewHolder holder = new TabViewHolder();
            holder.setView(tabFactory.createView(tabHostView.getContext()));
            holder.setPosition(i);
            holder.setItemData(tabInfos.get(i));
            viewHolders.add(holder);
        }
        tabHostView.setTabs(viewHolders, initialIndex);
    }

    public int countNonEmpty(String[] titles) {
        int n = 0;
        for (int i = 0; i < titles.length; ++i) {
            if (!TextUtils.isEmpty(titles[i])) {
                n += 1;
            }
        }
        return n;
    }
}
