/*
 * Wraps the captured OGameOverFragment's showNextStage call in a Runnable, so moving to the next
 * stage happens only when the Runnable executes.
 */
package com.talvavia.snake.online.main.ui.over;

final class GameOverXRunnable implements Runnable {
    private final OGameOverFragment index;

    private GameOverXRunnable(OGameOverFragment index) {
        this.index = index;
    }

    public static Runnable create(OGameOverFragment index) {
        return new GameOverXRunnable(index);
    }

    @Override
    public void run() {
        index.showNextStage();
    }
}
