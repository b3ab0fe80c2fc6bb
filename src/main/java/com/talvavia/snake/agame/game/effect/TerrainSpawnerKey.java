package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.util.ListIndexFinder;

/**
 * Maps a terrain wave to its start time relative to the current tick.
 */
final class TerrainSpawnerKey implements ListIndexFinder.ElementEvaluator {
    private final TerrainSpawner owner;

    private TerrainSpawnerKey(TerrainSpawner owner) {
        this.owner = owner;
    }

    /**
     * Lets the shared search order terrain waves by ticks remaining for this spawner.
     */
    @Override
    public int evaluate(Object t) {
        return owner.remainingTime((TerrainSpawner.Wave) t);
    }

    public static ListIndexFinder.ElementEvaluator create(TerrainSpawner owner) {
        return new TerrainSpawnerKey(owner);
    }
}
