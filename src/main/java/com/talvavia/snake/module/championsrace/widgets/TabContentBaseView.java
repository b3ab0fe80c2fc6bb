package com.talvavia.snake.module.championsrace.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * Base of the champions-race tab contents: ChampionTabController creates one per tab, adds it to
 * the main view's content container and forwards the page's life-cycle calls to the selected one.
 */
public class TabContentBaseView extends FrameLayout {

    public TabContentBaseView(@NonNull Context context) {
        super(context);
    }

    /**
     * Called each time the tab is selected or the page is shown again.
     */
    public void onShow() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }
}
