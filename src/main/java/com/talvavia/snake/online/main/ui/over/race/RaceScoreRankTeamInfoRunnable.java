/*
 * Pairs a RaceScoreRankView with one OlTeamRankInfo and, when run, passes it to bindAuditions;
 * both fields are final, so the same info is bound on every run.
 */
package com.talvavia.snake.online.main.ui.over.race;

import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class RaceScoreRankTeamInfoRunnable implements Runnable {
    private final RaceScoreRankView view;
    private final OlTeamRankInfo info;

    private RaceScoreRankTeamInfoRunnable(RaceScoreRankView view, OlTeamRankInfo info) {
        this.view = view;
        this.info = info;
    }

    public static Runnable create(RaceScoreRankView view, OlTeamRankInfo info) {
        return new RaceScoreRankTeamInfoRunnable(view, info);
    }

    @Override
    public void run() {
        this.view.bindAuditions(this.info);
    }
}
