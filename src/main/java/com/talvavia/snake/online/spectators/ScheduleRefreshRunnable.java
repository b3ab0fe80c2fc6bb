/*
 * A single shared, stateless Runnable whose run calls the static TGameActivity.scheduleRefresh;
 * getInstance always returns that one instance.
 */
package com.talvavia.snake.online.spectators;


final class ScheduleRefreshRunnable implements Runnable {
    private static final ScheduleRefreshRunnable INSTANCE = new ScheduleRefreshRunnable();

    private ScheduleRefreshRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        TGameActivity.scheduleRefresh();
    }
}
