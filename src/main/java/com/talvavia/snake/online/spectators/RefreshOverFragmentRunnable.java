package com.talvavia.snake.online.spectators;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Binds one activity so the posted task can call its refreshOverFragment later on whatever thread
 * runs it.
 */
final class RefreshOverFragmentRunnable implements Runnable {
    private final TGameActivity activity;

    private RefreshOverFragmentRunnable(TGameActivity tGameActivity) {
        this.activity = tGameActivity;
    }

    public static Runnable create(TGameActivity tGameActivity) {
        return new RefreshOverFragmentRunnable(tGameActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.activity.refreshOverFragment();
    }
}
