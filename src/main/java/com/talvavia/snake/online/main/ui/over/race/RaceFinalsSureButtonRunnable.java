/*
 * Defers showSureButton on the given RaceFinalsResultView; create captures the view, and each run
 * repeats that call on it.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceFinalsSureButtonRunnable implements Runnable {
    private final RaceFinalsResultView view;

    private RaceFinalsSureButtonRunnable(RaceFinalsResultView view) {
        this.view = view;
    }

    public static Runnable create(RaceFinalsResultView view) {
        return new RaceFinalsSureButtonRunnable(view);
    }

    @Override
    public void run() {
        this.view.showSureButton();
    }
}
