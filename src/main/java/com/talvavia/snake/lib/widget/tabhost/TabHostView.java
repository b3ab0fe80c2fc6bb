/*
 * A LinearLayout of tab views, built from TabViewHolder items, that tracks one selected index and
 * reports changes to a listener. With divider lines on, a divider ImageView follows every tab but
 * the last, so tab i sits at child 2i and its right divider at child 2i+1; hideTab, updateDividers
 * and getTabView rely on that order. setTabs copies the items, rebuilds all children and selects
 * the given index, and later taps go through indexOfTab to selectTab.
 */
package com.talvavia.snake.lib.widget.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TabHostView extends LinearLayout {

    /**
     * -1 means nothing is selected yet, so any valid index counts as a change.
     */
    private int selectedIndex = -1;
    private List<TabViewHolder> tabItems;
    private boolean showDividerLine;
    private boolean autoLay;   // tab是否占据全部

    private Drawable dividerDrawable;

    private boolean refreshDividerSpecial;
    private TabSelectListener tabChangeListener;   // tab切换监听器

    int[] backgroundResources = new int[]{-1};
    private int tabCount = 0;

    public TabHostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the attributes and the list are skipped, so tabItems stays null
        // there.
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
        tabItems = new ArrayList<>();
        setClipChildren(false);
    }

    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tabs are matched by identity; a view not in the list yields -1, which selectTab
            // rejects.
            int currentSelect = indexOfTab(v);
            selectTab(currentSelect);
        }
    };

    /**
     * One resource goes to all tabs; with two, the first tab gets [0] and the rest [1]; with three
     * or more, the first gets [0], the last [2] and the middle ones [1]. For example, four tabs
     * with {a, b, c} get a, b, b, c.
     */
    private int pickBackground(int tabIndex, int[] backgroundSelectors) {
        int backgroundResource = backgroundSelectors[0];
        int tabSize = tabItems.size();
        if (backgroundSelectors.length == 2) {
            backgroundResource = (tabIndex == 0) ? backgroundSelectors[0] : backgroundSelectors[1];
        } else if (backgroundSelectors.length > 2) {
            backgroundResource = (tabIndex == 0) ? backgroundSelectors[0]
                    : (tabIndex == tabSize - 1) ? backgroundSelectors[2] : backgroundSelectors[1];
        }
        return backgroundResource;
    }

    private int indexOfTab(View tab) {
        for (int i = 0; i < tabItems.size(); ++i) {
            if (tabItems.get(i).getView() == tab) {
                return i;
            }
        }
        return -1;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabHostView);
        // Dividers and equal-weight layout are off unless set in XML; without a divider drawable
        // attribute, the library's default line is used.
        showDividerLine = array.getBoolean(R.styleable.TabHostView_showDividerLine, false);
        autoLay = array.getBoolean(R.styleable.TabHostView_autoLay, false);
        dividerDrawable = array.getDrawable(R.styleable.TabHostView_dividerLineResource);
        // 获取默认分割线
        if (dividerDrawable == null) {
            dividerDrawable = context.getResources().getDrawable(R.drawable.lib_tabhost_default_dividerline);
        }
        array.recycle();
    }

    /**
     * For tab i, the divider on its left is child 2i - 1; tab 0 has none, so nothing changes for
     * it.
     */
    private void hideDividerBefore(int index) {
        int offset = 1;
        if (index > 0) {
            offset = index * 2 - 1;
            getChildAt(offset).setVisibility(View.GONE);
        }
    }

    /**
     * 重新创建UI
     */
    protected void rebuildTabs() {
        // Removes every child first, so repeated calls rebuild from tabItems instead of stacking
        // views.
        removeAllViews();
        tabCount = tabItems.size();
        for (int i = 0; i < tabCount; ++i) {
            TabBaseView tab = tabItems.get(i).getView();
            tab.setItemDataInner(tabItems.get(i).getItemData());
            tab.setOnClickListener(tabClickListener);
            // 设置tab背景
            setTabBackground(pickBackground(i, backgroundResources), tab);

            if (autoLay) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                tab.setLayoutParams(lp);
            }
            tab.setClipChildren(false);
            addView(tab);
            if (showDividerLine && i != tabCount - 1) {
                // 添加分隔符
                ImageView dividerLine = new ImageView(getContext());
                dividerLine.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                dividerLine.setBackgroundDrawable(dividerDrawable);

                addView(dividerLine);
            }
        }
    }

    public void setTabBackground(int backgroundResource, TabBaseView tab) {
        if (backgroundResource != -1) {
            tab.setBackgroundResource(backgroundResource);
        }
    }

    /**
     * 添加视图
     *
     * @param selectedIndex 默认选中索引
     */
    public void setTabs(List<TabViewHolder> tabItems, int selectedIndex) {
        // Copies the items into this view's own list; a null argument leaves the list empty.
        this.tabItems.clear();
        if (tabItems != null) {
            this.tabItems.addAll(tabItems);
        }
        rebuildTabs();

        // The old selectedIndex is cleared, so the new views always get the selection and the
        // listener fires.
        this.selectedIndex = -1;
        selectTab(selectedIndex);
    }


    /**
     * 切换tab
     *
     * @return true表示切换成功,false表示切换索引不合法,或没有数据
     */
    public boolean selectTab(int index) {
        // Refuses negative indices, a repeat of the current index and an empty tab list, so the
        // listener hears only real changes.
        if (index < 0 || index == selectedIndex || tabItems.size() <= 0) {
            return false;
        }
        for (int i=0; i < tabItems.size();++i) {
            tabItems.get(i).getView().setTabSelected(i == index);
        }

        selectedIndex = index;
        if (showDividerLine && refreshDividerSpecial) {
            updateDividers(index);
        }
        if (tabChangeListener != null) {
            tabChangeListener.onTabSelected(selectedIndex, tabItems.get(selectedIndex).getView());
        }
        return true;
    }

    /**
     * 不显示某个tab
     */
    public void hideTab(int tabIndex) {
        // With dividers, the tab is child 2i and its left divider is hidden too; hiding tab 2, for
        // example, hides children 4 and 3. Without dividers, the child index equals the tab index.
        if (showDividerLine) {
            // 设置tab不显示
            getChildAt(tabIndex * 2).setVisibility(View.GONE);

            // 设置分割符不显示
            hideDividerBefore(tabIndex);
        } else {
            getChildAt(tabIndex).setVisibility(View.GONE);
        }
    }


    /**
     * Restores every child that is not GONE to VISIBLE, so tabs removed by hideTab stay out, then
     * makes the dividers on both sides of the selected tab INVISIBLE, which keeps their width. For
     * index 2, children 3 and 5 are hidden; the first tab has no left divider to hide.
     */
    public void updateDividers(int leftTabIndex) {
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        int leftPosition = leftTabIndex * 2;
        if (leftTabIndex > 0) {
            // 有左边的分隔符,隐藏该分隔符
            getChildAt(leftPosition - 1).setVisibility(View.INVISIBLE);
        }

        if(leftTabIndex != tabCount - 1) {
            getChildAt(leftPosition + 1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 通过索引寻找tab
     */
    public View getTabView(int index) {
        if (showDividerLine) {
            // 忽略分隔符
            return getChildAt(index * 2);
        } else {
            return getChildAt(index);
        }
    }

    /**
     * 获取当前选中的索引
     */
    public int getSelected() {
        return selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the list this view holds, not a copy.
     */
    public List<TabViewHolder> getTabViewItems() {
        return tabItems;
    }

    public void setBackgroundResources(int[] backgroundResources) {
        this.backgroundResources = backgroundResources;
    }

    public void setNeedRefreshDividerLineSpecial(boolean refreshDividerLineSpecial) {
        this.refreshDividerSpecial = refreshDividerLineSpecial;
    }

    public void setOnTabChangeListener(TabSelectListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Same as setTabs with the first tab selected.
     */
    public void setTabData(List<TabViewHolder> tabItems) {
        setTabs(tabItems, 0);
    }
}
