/*
 * Lazily created singleton whose rollRandom asks KillStyleStore to pick a kill style id with the
 * caller's Random.
 */
package com.talvavia.snake.model.misc;

import com.talvavia.snake.model.article.store.KillStyleStore;

import java.util.Random;

public class RandomRoller {
    /**
     * volatile, together with the double-checked lock in getInstance, lets other threads see a
     * fully constructed instance.
     */
    private static volatile RandomRoller instance = null;

    private RandomRoller() {
    }

    public static RandomRoller getInstance() {
        if (instance == null) {
            synchronized (RandomRoller.class) {
                if (instance == null) {
                    instance = new RandomRoller();
                }
            }
        }
        return instance;
    }

    public int rollRandom(Random random) {
        return KillStyleStore.reorderByIds().pickKillStyleId(random);
    }
}
