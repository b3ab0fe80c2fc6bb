package com.talvavia.snake.module.championsrace.racemain.cheer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.championsrace.widgets.ChampionWebView;
import com.talvavia.snake.module.championsrace.widgets.TabContentBaseView;

/**
 * Tab 1 (助威) of the champions race: the race's cheer page (ChampionRaceInfo.cheer_url) in a
 * ChampionWebView, the same way the race-center tab shows race_url.
 */
public class TabCheerContentView extends TabContentBaseView {

    private ChampionWebView webView;

    public TabCheerContentView(@NonNull Context context) {
        super(context);
        webView = new ChampionWebView(context, null);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShow() {
        super.onShow();
        webView.loadUrl(ChampionRaceManager.getRaceInfo().cheer_url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
