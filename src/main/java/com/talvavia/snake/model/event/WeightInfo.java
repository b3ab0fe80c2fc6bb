package com.talvavia.snake.model.event;

/**
 * weight info
 */
public class WeightInfo {
    public boolean enabled;

    public int locType;
    public double[] coords;

    /**
     * Sets only enabled. locType stays 0 and coords stays null.
     */
    public WeightInfo(boolean enabled) {
        this.enabled = enabled;
    }
}
