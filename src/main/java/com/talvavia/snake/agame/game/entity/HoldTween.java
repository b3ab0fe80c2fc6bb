package com.talvavia.snake.agame.game.entity;

/**
 * A tween that can be held at its current state.
 */
public class HoldTween extends Tween {
    public boolean holding;

    @Override
    public void reset() {
        super.reset();
        holding = false;
    }
}
