package com.talvavia.snake.game.interp;

/**
 * Linear interpolation from a start to an end value in a fixed number of steps; each advance()
 * moves one step, and the value stays at the end once all steps are taken.
 */
public class StepInterpolator {
    private final int steps;
    private final double from;
    private final double to;
    private int step;

    public StepInterpolator(int steps, double from, double to) {
        this.steps = steps;
        this.from = from;
        this.to = to;
    }

    public void advance() {
        if (step < steps) {
            step++;
        }
    }

    public double getValue() {
        if (steps <= 0) {
            return to;
        }
        return from + (to - from) * step / steps;
    }

    public void reset() {
        step = 0;
    }
}
