package com.talvavia.snake.agame.game.entity;

/**
 * A tween with a counter.
 */
public class CountingTween extends TypedEntity {
    public int count;

    @Override
    public void reset() {
        super.reset();
        count = 0;
    }
}
