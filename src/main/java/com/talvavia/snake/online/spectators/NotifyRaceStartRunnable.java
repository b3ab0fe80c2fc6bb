/*
 * A single shared, stateless Runnable whose run calls the static TGameActivity.notifyRaceStart;
 * getInstance always returns that one instance.
 */
package com.talvavia.snake.online.spectators;


final class NotifyRaceStartRunnable implements Runnable {
    private static final NotifyRaceStartRunnable INSTANCE = new NotifyRaceStartRunnable();

    private NotifyRaceStartRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        TGameActivity.notifyRaceStart();
    }
}
