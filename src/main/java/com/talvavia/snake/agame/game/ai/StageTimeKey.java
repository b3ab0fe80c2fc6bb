/*
 * Adapts SnakeAi.stageTimeLeft as the key ListIndexFinder evaluates for each speed stage, giving
 * startTick minus the snake's current game tick.
 */
package com.talvavia.snake.agame.game.ai;

import com.talvavia.snake.agame.game.util.ListIndexFinder;

final class StageTimeKey implements ListIndexFinder.ElementEvaluator {
    private final SnakeAi brain;

    private StageTimeKey(SnakeAi brain) {
        this.brain = brain;
    }

    public static ListIndexFinder.ElementEvaluator create(SnakeAi brain) {
        return new StageTimeKey(brain);
    }

    public int evaluate(Object o) {
        SnakeAi.SpeedStage stage = (SnakeAi.SpeedStage) o;
        return brain.stageTimeLeft(stage);
    }
}
