/*
 * Defers a call to showLowerStages on the given RaceFinalsResultView: create captures the view,
 * and each run makes that one call.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceFinalsLowerStagesRunnable implements Runnable {
    private final RaceFinalsResultView view;

    private RaceFinalsLowerStagesRunnable(RaceFinalsResultView view) {
        this.view = view;
    }

    public static Runnable create(RaceFinalsResultView view) {
        return new RaceFinalsLowerStagesRunnable(view);
    }

    @Override
    public void run() {
        this.view.showLowerStages();
    }
}
