/*
 * Runnable whose run calls hideHeaderViews on the ALifeMainView given to of, so header hiding can
 * be handed over as a task.
 */
package com.talvavia.snake.agame.ui;

final class HideHeaderRunnable implements Runnable {
    private final ALifeMainView mainView;

    private HideHeaderRunnable(ALifeMainView mainView) {
        this.mainView = mainView;
    }

    public static Runnable of(ALifeMainView mainView) {
        return new HideHeaderRunnable(mainView);
    }

    @Override
    public void run() {
        mainView.hideHeaderViews();
    }
}
