/*
 * Holds one shared Runnable, returned by getInstance, whose run re-enables skill operation through
 * AGameOverView.
 */
package com.talvavia.snake.agame.game.widget.gameover;

final class GameOverRunnable implements Runnable {
    private final static GameOverRunnable INSTANCE = new GameOverRunnable();

    private GameOverRunnable() {

    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        AGameOverView.enableSkillOperate();
    }
}
