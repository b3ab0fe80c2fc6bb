/*
 * Creates DefaultTabView instances and applies the style resource given at construction to each
 * new view.
 */
package com.talvavia.snake.lib.widget.tabhost.common;

import android.content.Context;

import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewFactory;

public class DefaultTabViewFactory extends TabViewFactory {

    int styleRes = 0;

    public DefaultTabViewFactory(int styleRes) {
        this.styleRes = styleRes;
    }

    @Override
    public TabBaseView createView(Context context) {
        // With null attrs, all styling comes from setStyle rather than from layout XML.
        DefaultTabView tabView = new DefaultTabView(context, null);
        tabView.setStyle(styleRes);
        return tabView;
    }
}
