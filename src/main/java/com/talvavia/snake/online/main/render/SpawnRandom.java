/*
 * Produces spawn offsets and other random values from one shared java.util.Random, counting each
 * draw in a per-category counter. reseed has to run before the offset methods, since it sets the
 * seed, resets the counters and computes the map-based ranges that scale each draw; until then
 * those ranges are 0. totalCount adds the counters and offset, and fastForwardTo uses that sum to
 * advance the generator to a given draw count.
 */
package com.talvavia.snake.online.main.render;

import java.util.Random;

public class SpawnRandom {

    public static Random random = new Random();
    public static int headCount = 0;
    public static int foodCount = 0;
    public static int wreckCount = 0;
    public static int movingCount = 0;
    public static int extraCount = 0;
    public static int offset = 0;

    public static float maxX;
    public static float maxY;
    public static float edgeX;
    public static float edgeY;
    public static float scaledMaxX;
    public static float scaledMaxY;

    // Advances the generator so that the total number of draws reaches the target
    public static void fastForwardTo(int target) {
        // offset absorbs the difference so totalCount equals target afterwards; each missing draw
        // is taken with nextFloat, and a target below the current count draws nothing but still
        // lowers offset.
        int current = totalCount();
        offset += target - current;
        for (int i = current; i < target; i++) {
            random.nextFloat();
        }
    }

    // Starts a new seeded sequence and recomputes the spawn ranges from the map size
    public static void reseed(long seed) {
        random = new Random(seed);
        // Food and moving ranges span 98% of the map: a map 1000 px wide gives 980, so x offsets
        // fall in [-490, 490).
        maxX = (float)(GameConfig.mapWidthPx * 49.0 / 50.0);
        maxY = (float)(GameConfig.mapHeightPx * 49.0 / 50.0);
        // Head spawn width is snakeBornPadding fiftieths of the map width; the edge ranges below
        // use 20% of each side.
        scaledMaxX = (float)(GameConfig.mapWidthPx * GameConfig.snakeBornPadding / 50.0);
        scaledMaxY = (float)(GameConfig.mapHeightPx * 45.0 / 50.0);
        edgeX = (float)(GameConfig.mapWidthPx * 0.2);
        edgeY = (float)(GameConfig.mapHeightPx * 0.2);
        headCount = 0;
        foodCount = 0;
        wreckCount = 0;
        movingCount = 0;
        extraCount = 0;
        offset = 0;
    }

    public static double nextHeadDouble(double min, double max) {
        headCount++;
        return random.nextFloat() * (max - min) + min;
    }

    /**
     * The second argument acts as the upper bound, so min 2 and range 10 give values in [2, 10).
     */
    public static double nextHeadDoubleRange(double min, double range) {
        headCount++;
        return random.nextFloat() * (range - min) + min;
    }

    public static float nextHeadOffsetX() {
        headCount++;
        // nextFloat in [0, 1) minus 0.5 gives [-0.5, 0.5), centring the offset on zero before
        // scaling.
        return (random.nextFloat() - 0.5f) * scaledMaxX;
    }

    public static float nextHeadOffsetY() {
        headCount++;
        return (random.nextFloat() - 0.5f) * scaledMaxY;
    }

    public static int nextIntInRange(int min, int range) {
        // range minus min must be positive or nextInt throws, and extraCount grows only after a
        // successful draw.
        int value = random.nextInt(range - min);
        extraCount++;
        return value + min;
    }

    public static float nextHeadOffsetEdgeX() {
        headCount++;
        return (random.nextFloat() - 0.5f) * edgeX;
    }

    public static float nextHeadOffsetEdgeY() {
        headCount++;
        return (random.nextFloat() - 0.5f) * edgeY;
    }

    public static float nextFoodOffsetX() {
        foodCount++;
        return (random.nextFloat() - 0.5f) * maxX;
    }

    public static float nextFoodOffsetY() {
        foodCount++;
        return (random.nextFloat() - 0.5f) * maxY;
    }

    public static float nextMovingOffsetX() {
        movingCount++;
        return (random.nextFloat() - 0.5f) * maxX;
    }

    public static float nextMovingOffsetY() {
        movingCount++;
        return (random.nextFloat() - 0.5f) * maxY;
    }

    public static float nextExtraFloat() {
        extraCount++;
        return random.nextFloat();
    }

    public static float nextWreckFloat() {
        wreckCount++;
        return random.nextFloat();
    }

    /**
     * Draws made through this class plus the fast-forward offset, the position fastForwardTo
     * compares against.
     */
    public static int totalCount() {
        return headCount + foodCount + wreckCount + movingCount + extraCount + offset;
    }

    public static String describe() {
        return "{headNum = " + headCount +
                " foodNum = " + foodCount +
                " wreckNum = " + wreckCount +
                " movingNum = " + movingCount +
                " extraNum = " + extraCount +
                " offset = " + offset + "}";
    }
}
