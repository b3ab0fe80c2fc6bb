package com.talvavia.snake.agame.game.entity;

/**
 * A tween of a given type.
 */
public class TypedEntity extends Tween {
    public int type;
}
