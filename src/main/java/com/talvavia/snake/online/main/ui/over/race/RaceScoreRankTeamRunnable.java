/*
 * Pairs a RaceScoreRankView with one OlTeamRankInfo and, when run, passes it to showTeamRankImage;
 * both fields are final, so the same info is used on every run.
 */
package com.talvavia.snake.online.main.ui.over.race;

import com.talvavia.snake.model.entity.game.OlTeamRankInfo;

final class RaceScoreRankTeamRunnable implements Runnable {
    private final RaceScoreRankView view;
    private final OlTeamRankInfo info;

    private RaceScoreRankTeamRunnable(RaceScoreRankView view, OlTeamRankInfo info) {
        this.view = view;
        this.info = info;
    }

    public static Runnable create(RaceScoreRankView view, OlTeamRankInfo info) {
        return new RaceScoreRankTeamRunnable(view, info);
    }

    @Override
    public void run() {
        this.view.showTeamRankImage(this.info);
    }
}
