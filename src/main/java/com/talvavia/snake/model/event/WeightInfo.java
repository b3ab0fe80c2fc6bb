package com.talvavia.snake.model.event;

/**
 * weight info
 */
public class WeightInfo {
    public boolean enabled;

    public int weight;
    public double[] weights;

    /**
     * Sets only enabled. weight stays 0 and weights stays null.
     */
    public WeightInfo(boolean enabled) {
        this.enabled = enabled;
    }
}
