/*
 * A Runnable that holds an icon view and a charm level and applies that level's width scaling when
 * run. CharmIconView.loadIcon posts it, so the layout change happens after the current pass.
 */
package com.talvavia.snake.module.user.detail.charm;

import com.talvavia.snake.app.config.CharmSocialConfig;

final class CharmIconRefresher implements Runnable {
    private final CharmIconView view;
    private final CharmSocialConfig.CharmLevel level;

    private CharmIconRefresher(CharmIconView v,CharmSocialConfig.CharmLevel l){
        view=v;
        level=l;
    }

    public static Runnable create(CharmIconView view,CharmSocialConfig.CharmLevel level){
        return new CharmIconRefresher(view,level);
    }

    @Override
    public void run() {
        view.applyLevel(level);
    }
}
