/*
 * Adapter that passes champion race entry info from ChampionRaceManager on to
 * GroupView.bindRaceInfo for one group view. The constructor is private, so the static factory is
 * the only way to build one.
 */
package com.talvavia.snake.online.main.ui.makeTeam.leftPanel;

import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;

final class ChampionEnterCallback implements ChampionRaceManager.EnterRaceCallback {
    private final GroupView groupView;

    private ChampionEnterCallback(GroupView grView) {
        this.groupView = grView;
    }

    public static ChampionRaceManager.EnterRaceCallback of(GroupView grView) {
        return new ChampionEnterCallback(grView);
    }

    @Override
    public void onEnterRaceInfo(ChampionEnterRaceInfo enterRaceInfo) {
        GroupView.bindRaceInfo(groupView, enterRaceInfo);
    }
}
