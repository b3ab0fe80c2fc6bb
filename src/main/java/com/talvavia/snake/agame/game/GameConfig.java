/*
 * Static tuning shared across the game. It holds world bounds, a zoom scale that GameLogic
 * rewrites each frame and startGame resets to 1, and formulas for the combo bonus, revive delay
 * and tick rate.
 */
package com.talvavia.snake.agame.game;

import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.helper.media.BuildEnv;

public class GameConfig {

    public final static Rect2 worldBounds = new Rect2(-4.0, 4.0, 4.0, -4.0);
    public static double zoomScale = 1.0;

    public static int getBoardSize() {
        return BuildEnv.isLowEnd() ? 128 : 223;
    }

    /**
     * A combo of 1 or less gives 0. Otherwise the bonus is min(combo, 15) times (combo minus 1)
     * times 10, so 3 gives 60 and 20 gives 2850.
     */
    public static int getComboScore(int combo) {
        if(combo > 1) {
            return (int) (Math.min(combo, 15) * (combo - 1) * 100 * 0.1);
        } else {
            return 0;
        }
    }

    public static int getSpeed() {
        if (BuildEnv.isLowEnd()) {}
        return 105;
    }

    public static int getFoodCount() {
        if (BuildEnv.isLowEnd()) {}
        return 10;
    }

    public static int getCameraDistance() {
        if (BuildEnv.isLowEnd()) {}
        return 57;
    }

    public static final int getReviveDelay(int minsInGame) {
        return Math.max(20 - (minsInGame * 2), GameConstants.minReviveDelay)*60;
    }

    /**
     * Never below 15: it stays at 15 until ticks reach 43200, and 72000 ticks give 23.
     */
    public static final int getTickRate(int ticks) {
        return Math.max(15, 3 + ticks / 3600);
    }
}
