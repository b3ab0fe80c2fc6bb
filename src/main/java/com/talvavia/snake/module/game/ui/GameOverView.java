package com.talvavia.snake.module.game.ui;

/**
 * State of the offline game over that outlives one game screen: the revives used in the current
 * game (sent with the settlement, then reset) and whether the game is the Life ("excite") mode.
 */
public class GameOverView {

    public static int reviveCount = 0;

    private static boolean exciteMode = false;

    public static boolean isExciteMode() {
        return exciteMode;
    }

    public static void setExciteMode(boolean excite) {
        exciteMode = excite;
    }
}
