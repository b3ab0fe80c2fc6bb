package com.talvavia.snake.agame.game.entity;

/**
 * A bare world point.
 */
public class Point extends Position {
}
