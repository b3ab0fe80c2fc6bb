/*
 * Plain data for one tab, where -1 marks an unset id or icon and a null or empty title counts as
 * no title.
 */
package com.talvavia.snake.lib.widget.tabhost.tabview;

import android.text.TextUtils;

public class TabItemData {
    public int tabId = -1;

    public String title = null;

    public int iconRes = -1;

    public boolean hasTitle(){
        return !TextUtils.isEmpty(title);
    }

    public boolean hasIcon(){
        return iconRes != -1;
    }
}
