/*
 * Defers showNextAction on the captured RaceScoreRankView; create is the only factory, and each
 * run makes that single call.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceScoreRankNextActionRunnable implements Runnable {
    private final RaceScoreRankView view;

    private RaceScoreRankNextActionRunnable(RaceScoreRankView view) {
        this.view = view;
    }

    public static Runnable create(RaceScoreRankView view) {
        return new RaceScoreRankNextActionRunnable(view);
    }

    @Override
    public void run() {
        this.view.showNextAction();
    }
}
