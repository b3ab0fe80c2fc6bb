package com.talvavia.snake.agame.game.entity;

/**
 * A tween with a flag.
 */
public class FlagTween extends Tween {
    public boolean flag;

    @Override
    public void reset() {
        super.reset();
        flag = false;
    }
}
