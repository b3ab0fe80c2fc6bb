/*
 * Carries the arguments for the second half of a level-up progress animation: after the bar has
 * filled the old level, this task calls ShowIncreaseView.animateProgress to redraw it for the new
 * level.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import com.talvavia.snake.app.config.show.ShowLevelConfig;

final class LevelUpdateRunnable implements Runnable {
    private final ShowIncreaseView view;
    private final ShowLevelConfig config;
    /**
     * Span of the level just filled; animateProgress uses it as the maximum while resetting the
     * bar to zero.
     */
    private final int level;
    private final long duration;

    private LevelUpdateRunnable(ShowIncreaseView view, ShowLevelConfig config, int level, long duration) {
        this.view = view;
        this.config = config;
        this.level = level;
        this.duration = duration;
    }

    public static Runnable create(ShowIncreaseView view, ShowLevelConfig config, int level, long duration) {
        return new LevelUpdateRunnable(view, config, level, duration);
    }

    @Override
    public void run() {
        ShowIncreaseView.animateProgress(view, config, level, duration);
    }
}
