package com.talvavia.snake.lib.uncertain_class;

import java.util.Random;

/**
 * RandomUtil
 * Generating random numbers
 */

public class RandomUtil {

    /**
     * generating a random integer within [min, max].
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        // Both bounds are inclusive, so (3, 5) returns 3, 4 or 5. If min > max the argument to
        // nextInt is not positive and it throws.
        return random.nextInt(max - min + 1) + min;
    }
}
