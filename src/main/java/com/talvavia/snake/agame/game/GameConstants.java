package com.talvavia.snake.agame.game;

/**
 * Life-mode tuning values and the state flags of the running game (set from the GL and main
 * threads, read by the game's screens). Durations are in ticks (60 a second).
 */
public class GameConstants {

    /**
     * Energy a snake gains per unit of food.
     */
    public static double ENERGY_RATE = 1.0;
    /**
     * Score per unit of the growth rate shown.
     */
    public static int SCORE_UNIT = 10;
    /**
     * Floor (in seconds) of the combo / revive window of GameConfig.getReviveDelay.
     */
    public static int minReviveDelay = 3;

    /**
     * Power-up durations given by PowerUpRule.
     */
    public static int SHIELD_TYPE = 600;
    public static int SPEED_BOOST = 300;
    public static int GHOST_TYPE = 300;
    public static int SLOW_TYPE = 300;
    public static int INVINCIBLE_DURATION_TICKS = 300;
    /**
     * Camera zoom of the zoom-out power-up.
     */
    public static double ZOOM_SCALE = 0.7;
    /**
     * Score of the score power-up.
     */
    public static int SCORE_BONUS = 100;

    /**
     * A game is on screen and running.
     */
    public static volatile boolean running = false;
    /**
     * The player's snake is alive.
     */
    public static volatile boolean alive = false;
    /**
     * The result screen is not to be shown (e.g. the game was left).
     */
    public static volatile boolean resultHidden = false;

    /**
     * Before a game starts (GL thread); running stays as GameController set it just before.
     */
    public static void init() {
        alive = true;
        resultHidden = false;
    }
}
