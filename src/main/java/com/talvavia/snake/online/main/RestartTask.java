/*
 * Runnable that calls GameFlow.refreshUi; GameFlow.start posts it 2300 ms ahead in clan mode.
 */
package com.talvavia.snake.online.main;

final class RestartTask implements Runnable {

    private final GameFlow game;

    private RestartTask(GameFlow game) {
        this.game = game;
    }

    public static Runnable newInstance(GameFlow game) {
        return new RestartTask(game);
    }

    @Override
    public void run() {
        game.refreshUi();
    }
}
