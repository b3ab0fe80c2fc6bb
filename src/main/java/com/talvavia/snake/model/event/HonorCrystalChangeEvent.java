package com.talvavia.snake.model.event;

/**
 * The honor crystal balance changed to the given count.
 */
public class HonorCrystalChangeEvent {
    public int honorCrystal;

    public HonorCrystalChangeEvent(int honorCrystal) {
        this.honorCrystal = honorCrystal;
    }
}
