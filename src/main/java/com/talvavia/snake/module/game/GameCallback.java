package com.talvavia.snake.module.game;

import com.talvavia.snake.module.game.engine.Snake;

import java.util.ArrayList;

/**
 * What the endless/limit game shows outside the GL view: length, ranking, time, kills and the
 * result. Implemented by the in-game HUD ({@link GameInfoView}).
 */
public interface GameCallback {

    /**
     * The mode of the running game (1 endless, 2 limit), set by the surface view.
     */
    ModeHolder modeHolder = new ModeHolder();

    class ModeHolder {
        private int mode = 1;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    /**
     * The camera zoom.
     */
    void update(float zoom);

    /**
     * The player's length; at game over also the player count.
     */
    void update(int value);

    void updateSnakes(ArrayList<Snake> snakes);

    void updateTime(String time);

    /**
     * The player's kill count.
     */
    void updateStatus(int status);

    void showResult(int score, float killLength, int gameMode, String skinId, String time, int aliveSeconds,
                    boolean playerIsDead, boolean countForAuthor);
}
