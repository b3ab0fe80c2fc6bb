package com.talvavia.snake.model.event;

/**
 * The crystal balance changed to the given count.
 */
public class CrystalChangeEvent {
    public int crystal;

    public CrystalChangeEvent(int crystal) {
        this.crystal = crystal;
    }
}
