/*
 * Creates a tab view of the given subtype for a context.
 */
package com.talvavia.snake.lib.widget.tabhost.tabview;

import android.content.Context;

public abstract class TabViewFactory<TabView extends TabBaseView> {
    public abstract TabView createView(Context context);
}
