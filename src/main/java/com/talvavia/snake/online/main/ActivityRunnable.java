/*
 * Wraps one call to the activity's requestRaceState in a Runnable, so that request can be handed
 * to an executor or thread queue.
 */
package com.talvavia.snake.online.main;

final class ActivityRunnable implements Runnable {

    private final OGameActivity activity;

    private ActivityRunnable(OGameActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OGameActivity activity) {
        return new ActivityRunnable(activity);
    }

    @Override
    public void run() {
        activity.requestRaceState();
    }
}
