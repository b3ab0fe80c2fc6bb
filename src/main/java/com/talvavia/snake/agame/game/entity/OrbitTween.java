package com.talvavia.snake.agame.game.entity;

/**
 * A pickup that circles its owner; orbitCount counts the turns made.
 */
public class OrbitTween extends Tween {
    public int orbitCount;

    @Override
    public void reset() {
        super.reset();
        orbitCount = 0;
    }
}
