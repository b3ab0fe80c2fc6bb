package com.talvavia.snake.app.config.game;

/**
 * Grass resources of the game map. The online game config carries no grass images and no
 * renderer draws grass, so there is nothing to preload yet.
 */
public class GrassConfig {

    public static void prevLoadGrassRes() {
    }
}
