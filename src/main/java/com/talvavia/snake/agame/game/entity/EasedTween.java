package com.talvavia.snake.agame.game.entity;

/**
 * An icon that eases from easeFrom to easeTo (sizes) over its duration while rising; easeMode picks
 * its picture.
 */
public class EasedTween extends Tween {
    public double easeFrom;
    public double easeTo;
    public int easeMode;
    private double rangeFrom;
    private double rangeTo;

    /**
     * The rise, from..to in world units, over the tween.
     */
    public void setRange(double from, double to) {
        rangeFrom = from;
        rangeTo = to;
    }

    /**
     * Ease-out progress 0..1.
     */
    public double easedValue() {
        double t = progress();
        return 1 - (1 - t) * (1 - t);
    }

    /**
     * How far above its anchor the icon is now.
     */
    public double getOffset() {
        return rangeFrom + (rangeTo - rangeFrom) * easedValue();
    }

    @Override
    public void reset() {
        super.reset();
        easeFrom = easeTo = 0;
        easeMode = 0;
        rangeFrom = rangeTo = 0;
    }
}
