/*
 * Adapts ItemSpawner.stageDelay to ListIndexFinder's evaluator, so spawnForStage can search the
 * stages by ticks until each stage starts.
 */
package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.util.ListIndexFinder;

final class StageDelayKey implements ListIndexFinder.ElementEvaluator {
    private final ItemSpawner owner;
    private StageDelayKey(ItemSpawner owner) {
        this.owner = owner;
    }

    public static ListIndexFinder.ElementEvaluator forOwner(ItemSpawner owner) {
        return new StageDelayKey(owner);
    }

    @Override
    public int evaluate(Object obj) {
        // The cast expects a StageConfig, which every element of the stages list is.
        return owner.stageDelay((ItemSpawner.StageConfig) obj);
    }
}
