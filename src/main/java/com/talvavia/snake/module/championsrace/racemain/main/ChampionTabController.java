/*
 * Configures the main page's tab host with five titled ChampionRaceTabView tabs, each stretched to
 * an equal share of the row. Each tab's content view is created on first selection and cached by
 * index in a SparseArray, so later selections reuse the same instance. On selection the content's
 * onShow runs, the content listener receives the view to display, and index 2 clears its red dot.
 * The notify methods send the page's lifecycle to the selected tab's cached content only, skipping
 * tabs never created.
 */
package com.talvavia.snake.module.championsrace.racemain.main;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavia.snake.lib.widget.championrace.ChampionRaceTabView;
import com.talvavia.snake.lib.widget.tabhost.TabHostBuilder;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabViewFactory;
import com.talvavia.snake.module.championsrace.racemain.cheer.TabCheerContentView;
import com.talvavia.snake.module.championsrace.racemain.data.ChampionRankView;
import com.talvavia.snake.module.championsrace.racemain.guess.GuessView;
import com.talvavia.snake.module.championsrace.racemain.racecenter.ChampionCenterView;
import com.talvavia.snake.module.championsrace.racemain.video.ChampionVideoView;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;

public class ChampionTabController {

    /**
     * Title order must match the switch in createContent: index 0 is the race center, 1 cheer, 2
     * guess, 3 rank, 4 video.
     */
    private static final String[] tabNames = {"赛事", "助威", "猜猜", "数据", "视频"};

    private SparseArray<TabContentBaseView> contentCache;
    private ChampionMainView mainView;

    TabContentListener contentListener;

    public interface TabContentListener {
        void onContentChanged(TabContentBaseView contentView);
    }

    public ChampionTabController(ChampionMainView mainView) {
        this.mainView = mainView;
        contentCache = new SparseArray<>();

        setupTabHost();
    }

    /**
     * A cache hit returns the existing instance, so a tab's content keeps its state across
     * switches.
     */
    private TabContentBaseView createContent(int index) {
        TabContentBaseView contentView = contentCache.get(index);
        if (contentView == null) {
            switch (index) {
                case 0 :
                    contentView = new ChampionCenterView(mainView.getContext());
                    break;
                case 1 :
                    contentView = new TabCheerContentView(mainView.getContext());
                    break;
                case 2 :
                    contentView = new GuessView(mainView.getContext());
                    break;
                case 3 :
                    contentView = new ChampionRankView(mainView.getContext());
                    break;
                case 4:
                    contentView = new ChampionVideoView(mainView.getContext());
                    break;
            }
            // The view is cached whether or not a case matched, so each index is handled by the
            // switch at most once.
            contentCache.put(index, contentView);
        }
        return contentView;
    }

    private void setupTabHost() {
        new TabHostBuilder(mainView.tabHost).setTabChangeListener(tabSelectListener)
                .setTitles(tabNames)
                .setTabFactory(tabViewFactory)
                .build();

        // Width 0 with weight 1 on every child splits the row evenly. A 1000-wide host with five
        // tabs gives 200 per tab.
        int n = mainView.tabHost.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = mainView.tabHost.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            params.weight = 1f;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = 0;
            child.setLayoutParams(params);
        }
    }

    TabSelectListener tabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int index, TabBaseView tab) {
            TabContentBaseView contentView = createContent(index);
            // onShow runs on every selection, including reselecting a cached view, before the view
            // is handed to the page.
            contentView.onShow();

            if (contentListener != null) {
                contentListener.onContentChanged(contentView);
            }

            // Hides the guess tab's red dot, which ChampionMainView.updateRedDot turns on when the
            // race step changes.
            if (index == 2) {
                ChampionRaceTabView champTab = (ChampionRaceTabView) tab;
                champTab.setRedDotVisible(false);
            }
        }
    };

    private TabViewFactory<ChampionRaceTabView> tabViewFactory = new TabViewFactory() {
        @Override
        public TabBaseView createView(Context context) {
            return newTabView(context);
        }

        public ChampionRaceTabView newTabView(Context context) {
            return new ChampionRaceTabView(context);
        }
    };

    /**
     * Called from the page's onShow. It does nothing if the selected tab's content has not been
     * created yet.
     */
    public void notifyShown() {
        int index = mainView.tabHost.getSelectedIndex();
        TabContentBaseView contentView = contentCache.get(index);

        if (contentView != null) {
            contentView.onShow();
        }
    }

    public void setContentListener(TabContentListener listener) {
        this.contentListener = listener;
    }

    /**
     * Called from the page's onPause, so it forwards to the content's onPause.
     */
    public void notifyResumed() {
        int index = mainView.tabHost.getSelectedIndex();

        TabContentBaseView contentView = contentCache.get(index);
        if (contentView != null) {
            contentView.onPause();
        }
    }

    /**
     * Called from the page's onDetach, so it forwards to the content's onDetach.
     */
    public void notifyPaused() {
        int index = mainView.tabHost.getSelectedIndex();
        TabContentBaseView contentView = contentCache.get(index);
        if (contentView != null) {
            contentView.onDetach();
        }
    }
}
