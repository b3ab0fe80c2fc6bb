/*
 * Adapts MakeTeamView to ChampionRaceManager.EnterRaceCallback: each race info the manager
 * delivers goes unchanged to the view's updateChampionStep. It keeps a strong reference to the
 * view for as long as the callback object exists.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;

final class ChampionRaceForwarder implements ChampionRaceManager.EnterRaceCallback {
    private final MakeTeamView view;

    private ChampionRaceForwarder(MakeTeamView view) {
        this.view = view;
    }

    public static ChampionRaceManager.EnterRaceCallback create(MakeTeamView view) {
        return new ChampionRaceForwarder(view);
    }

    @Override
    public void onEnterRaceInfo(ChampionEnterRaceInfo info) {
        view.updateChampionStep(info);
    }
}
