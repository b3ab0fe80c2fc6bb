/*
 * Wraps a call to exitRace on one TGameActivity in a Runnable, so the call can be handed to
 * anything that accepts a Runnable.
 */
package com.talvavia.snake.online.spectators;


final class ExitRaceRunnable implements Runnable {
    private final TGameActivity activity;

    private ExitRaceRunnable(TGameActivity tGameActivity) {
        this.activity = tGameActivity;
    }

    public static Runnable create(TGameActivity tGameActivity) {
        return new ExitRaceRunnable(tGameActivity);
    }

    @Override
    public void run() {
        this.activity.exitRace();
    }
}
