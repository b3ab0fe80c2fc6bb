package com.talvavia.snake.module.game;

import com.talvavia.snake.module.game.engine.Snake;

import java.util.ArrayList;

/**
 * Events of the offline engine (endless, limit and guidance), raised on the GL thread.
 */
public interface GameListener {

    /**
     * The camera zoom changed.
     */
    void onZoomChanged(float zoom);

    /**
     * A snake ate something or its length changed.
     */
    void onSnakeUpdated(Snake snake);

    /**
     * The snakes in the game, for the ranking.
     */
    void onSnakesUpdated(ArrayList<Snake> snakes);

    /**
     * The player's snake died (or the time ran out); the second flag is true for a wall hit.
     */
    void onGameOver(boolean playerIsDead, boolean playerIsLogout);

    /**
     * The player killed a snake.
     */
    void onPlayerKill();
}
