package com.talvavia.snake.agame.game.entity;

/**
 * A tween that is shown only while enabled.
 */
public class ToggleTween extends Tween {
    public boolean enabled;

    @Override
    public void reset() {
        super.reset();
        enabled = false;
    }
}
