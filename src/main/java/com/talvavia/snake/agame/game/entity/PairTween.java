package com.talvavia.snake.agame.game.entity;

/**
 * A tween carrying two values (e.g. a terrain patch's effect strength and kind) and a count of the
 * snakes paired with it.
 */
public class PairTween extends Tween {
    public int pairCount;
    public double valueA;
    public double valueB;

    @Override
    public void reset() {
        super.reset();
        pairCount = 0;
        valueA = 0;
        valueB = 0;
    }
}
