/*
 * Runnable whose run hides the AGameLevelUpView it was built with, so hiding can be handed over as
 * a task.
 */
package com.talvavia.snake.agame.ui;

final class LevelUpRunnable implements Runnable {
    private final AGameLevelUpView levelUpView;

    private LevelUpRunnable(AGameLevelUpView levelUpView) {
        this.levelUpView = levelUpView;
    }

    public static Runnable of(AGameLevelUpView levelUpView) {
        return new LevelUpRunnable(levelUpView);
    }

    @Override
    public void run() {
        levelUpView.hide();
    }
}
