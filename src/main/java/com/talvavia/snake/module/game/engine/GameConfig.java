/*
 * Static, mutable tuning values read across the engine; the pixel sizes are converted from dp
 * once, when the class loads.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class GameConfig {
    public static float cellWidth = 4f;
    public static float cellHeight = 4f;
    /**
     * Sampling stride for segments in SegmentGrid, and the multiplier for how far ahead of the
     * head eaten food is pulled.
     */
    public static int steps = 5;

    public static int spawnCount = 12;

    public static int foodSize = DensityUtil.dpToPx(9);
    public static int wreckSize = DensityUtil.dpToPx(25);

    public static final int smallPadding = DensityUtil.dpToPx(3);
    public static final int largePadding = DensityUtil.dpToPx(10);

    public static double eatRatio = 1.5;

    public static float speedFactor = 1f;

    public static int getSegmentCount() {
        return 6;
    }
}
