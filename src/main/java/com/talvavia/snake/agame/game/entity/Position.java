package com.talvavia.snake.agame.game.entity;

/**
 * A point of the Life-mode world (the world spans -4..4 on both axes, y up).
 */
public class Position {
    public double posX;
    public double posY;
}
