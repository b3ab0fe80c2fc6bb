/*
 * A Runnable that calls resetGame on the held activity when run, so the reset can be posted to a
 * handler or run later.
 */
package com.talvavia.snake.online.video;

final class CloseGameTask implements Runnable {
    private final WGameActivity activity;

    private CloseGameTask(WGameActivity wGameActivity) {
        this.activity = wGameActivity;
    }

    public static Runnable create(WGameActivity wGameActivity) {
        return new CloseGameTask(wGameActivity);
    }

    @Override
    public void run() {
        this.activity.resetGame();
    }
}
