package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.util.ListIndexFinder;

/**
 * Maps a stone wave to its start time relative to the current tick.
 */
final class StoneSpawnerKey implements ListIndexFinder.ElementEvaluator {
    private final StoneSpawner owner;

    private StoneSpawnerKey(StoneSpawner owner) {
        this.owner = owner;
    }

    /**
     * Lets the shared search order waves by ticks remaining for this spawner.
     */
    @Override
    public int evaluate(Object t) {
        return owner.remainingTime((StoneSpawner.Wave) t);
    }

    public static ListIndexFinder.ElementEvaluator create(StoneSpawner owner) {
        return new StoneSpawnerKey(owner);
    }
}
