package com.talvavia.snake.agame.game.entity;

/**
 * Something placed in the world.
 */
public class Entity extends Position {
}
