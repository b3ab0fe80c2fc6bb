/*
 * Pairs one tab's view with its item data and position. The setters only store values and do not
 * bind the data into the view.
 */
package com.talvavia.snake.lib.widget.tabhost.tabview;

public class TabViewHolder<TabView extends TabBaseView> {
    protected TabView view;
    protected TabItemData itemData;
    protected int position;

    public TabView getView() {
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setView(TabView view) {
        this.view = view;
    }

    public void setItemData(TabItemData itemData) {
        this.itemData = itemData;
    }

    public TabItemData getItemData() {
        return this.itemData;
    }
}
