/*
 * A single shared, stateless Runnable whose run calls the static TGameActivity.resetRoundState;
 * getInstance always returns that one instance.
 */
package com.talvavia.snake.online.spectators;


final class ResetRoundStateRunnable implements Runnable {
    private static final ResetRoundStateRunnable INSTANCE = new ResetRoundStateRunnable();

    private ResetRoundStateRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        TGameActivity.resetRoundState();
    }
}
