package com.talvavia.snake.agame.game.entity;

/**
 * A pickup lying in the world (see OrbitTween).
 */
public class FoodPill extends OrbitTween {
}
