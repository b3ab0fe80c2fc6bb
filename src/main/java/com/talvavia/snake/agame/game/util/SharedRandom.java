/*
 * Holds one java.util.Random instance in a static final field, shared by every caller that reads
 * it.
 */
package com.talvavia.snake.agame.game.util;

import java.util.Random;

public class SharedRandom {
    public static final Random random = new Random();
}
