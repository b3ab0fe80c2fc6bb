/*
 * Running this task calls exitGame on the held activity, the same call LoadingFinishListener makes
 * when the loading view exits.
 */
package com.talvavia.snake.online.video;

final class InitGameTask implements Runnable {
    private final WGameActivity activity;

    private InitGameTask(WGameActivity wGameActivity) {
        this.activity = wGameActivity;
    }

    public static Runnable create(WGameActivity wGameActivity) {
        return new InitGameTask(wGameActivity);
    }

    @Override
    public void run() {
        this.activity.exitGame();
    }
}
