/*
 * Pairs a RaceScoreRankView with one RaceIntegralInfo and, when run, passes it to
 * showIntegralRankImage; both are fixed by create, so the same info is shown however often it
 * runs.
 */
package com.talvavia.snake.online.main.ui.over.race;

import com.talvavia.snake.model.entity.game.race.RaceIntegralInfo;

final class RaceScoreRankIntegralRunnable implements Runnable {
    private final RaceScoreRankView view;
    private final RaceIntegralInfo info;

    private RaceScoreRankIntegralRunnable(RaceScoreRankView view, RaceIntegralInfo info) {
        this.view = view;
        this.info = info;
    }

    public static Runnable create(RaceScoreRankView view, RaceIntegralInfo info) {
        return new RaceScoreRankIntegralRunnable(view, info);
    }

    @Override
    public void run() {
        this.view.showIntegralRankImage(this.info);
    }
}
