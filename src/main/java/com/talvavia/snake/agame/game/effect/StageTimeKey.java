/*
 * Adapts ItemSpawner.timeUntilStage to ListIndexFinder's evaluator, giving spawnFromBudget each
 * stage's start tick minus the current tick.
 */
package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.util.ListIndexFinder;

final class StageTimeKey implements ListIndexFinder.ElementEvaluator {
    private final ItemSpawner owner;
    private StageTimeKey(ItemSpawner owner) {
        this.owner = owner;
    }

    public static ListIndexFinder.ElementEvaluator forOwner(ItemSpawner owner) {
        return new StageTimeKey(owner);
    }

    @Override
    public int evaluate(Object obj) {
        // ItemSpawner uses this evaluator only on its stages list, whose elements are all
        // StageConfig.
        return owner.timeUntilStage((ItemSpawner.StageConfig) obj);
    }
}
