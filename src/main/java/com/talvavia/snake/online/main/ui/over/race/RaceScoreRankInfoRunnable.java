/*
 * Pairs a RaceScoreRankView with one RaceIntegralInfo and, when run, hands that info to
 * showTeamRank; both are fixed by create, so showing different info needs a new instance.
 */
package com.talvavia.snake.online.main.ui.over.race;

import com.talvavia.snake.model.entity.game.race.RaceIntegralInfo;

final class RaceScoreRankInfoRunnable implements Runnable {
    private final RaceScoreRankView view;
    private final RaceIntegralInfo info;

    private RaceScoreRankInfoRunnable(RaceScoreRankView view, RaceIntegralInfo info) {
        this.view = view;
        this.info = info;
    }

    public static Runnable create(RaceScoreRankView view, RaceIntegralInfo info) {
        return new RaceScoreRankInfoRunnable(view, info);
    }

    @Override
    public void run() {
        this.view.showTeamRank(this.info);
    }
}
