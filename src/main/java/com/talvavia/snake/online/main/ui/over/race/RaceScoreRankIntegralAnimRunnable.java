/*
 * Defers animateIntegral on the captured RaceScoreRankView; create builds the instance, and every
 * run repeats that one call.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceScoreRankIntegralAnimRunnable implements Runnable {
    private final RaceScoreRankView view;

    private RaceScoreRankIntegralAnimRunnable(RaceScoreRankView view) {
        this.view = view;
    }

    public static Runnable create(RaceScoreRankView view) {
        return new RaceScoreRankIntegralAnimRunnable(view);
    }

    @Override
    public void run() {
        this.view.animateIntegral();
    }
}
