package com.talvavia.snake.game.skinrender;

/**
 * What the snake drawn by a SkinRenderer gathered in one game: the coins (the drops of killed
 * snakes) it ate.
 */
public class SnakeGameInfo {
    private int coins;

    public void addCoin() {
        coins++;
    }

    public int getCoins() {
        return coins;
    }
}
