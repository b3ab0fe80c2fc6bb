/*
 * Pairs a logic with its scene. restart resets the logic and then calls the scene's updateLogic,
 * and resume calls its updateInput.
 */
package com.talvavia.snake.agame.game;

import android.support.annotation.CallSuper;

public class GameSession {
    public GameLogic logic;
    public GameController scene;

    @CallSuper
    public void restart() {
        logic.reset();
        scene.updateLogic();
    }

    @CallSuper
    public void resume() {
        scene.updateInput();
    }
}
