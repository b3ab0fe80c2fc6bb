package com.talvavia.snake.agame.game.entity;

/**
 * A tween with no state of its own (see Tween).
 */
public class IdleTween extends Tween {
}
