/*
 * Wraps a refreshOverFragment call on one TGameActivity in a Runnable; create builds a new wrapper
 * for each activity, and each run forwards the call again.
 */
package com.talvavia.snake.online.spectators;


final class RefreshOverFragmentRunnable implements Runnable {
    private final TGameActivity activity;

    private RefreshOverFragmentRunnable(TGameActivity tGameActivity) {
        this.activity = tGameActivity;
    }

    public static Runnable create(TGameActivity tGameActivity) {
        return new RefreshOverFragmentRunnable(tGameActivity);
    }

    @Override
    public void run() {
        this.activity.refreshOverFragment();
    }
}
