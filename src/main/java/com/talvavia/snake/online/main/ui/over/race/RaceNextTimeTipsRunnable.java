/*
 * Captures a RaceNextTimeTipsView with a fixed time value and, when run, passes that same value to
 * updateCountdown, so each instance replays one countdown update.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceNextTimeTipsRunnable implements Runnable {
    private final RaceNextTimeTipsView view;
    private final long time;

    private RaceNextTimeTipsRunnable(RaceNextTimeTipsView view, long time) {
        this.view = view;
        this.time = time;
    }

    public static Runnable create(RaceNextTimeTipsView view, long time) {
        return new RaceNextTimeTipsRunnable(view, time);
    }

    @Override
    public void run() {
        this.view.updateCountdown(this.time);
    }
}
