/*
 * Runnable that calls GameFlow.resumeGame; GameFlow.prepareResult posts it on the game view 200 ms
 * ahead.
 */
package com.talvavia.snake.online.main;

final class ResumeTask implements Runnable {

    private final GameFlow game;

    private ResumeTask(GameFlow game) {
        this.game = game;
    }

    public static Runnable newInstance(GameFlow game) {
        return new ResumeTask(game);
    }

    @Override
    public void run() {
        game.resumeGame();
    }
}
