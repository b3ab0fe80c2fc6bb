/*
 * Wraps one ALifeMainView so that running it calls animateOutViews; the private constructor leaves
 * of as the only factory.
 */
package com.talvavia.snake.agame.ui;

final class AnimateOutRunnable implements Runnable {
    private final ALifeMainView mainView;

    private AnimateOutRunnable(ALifeMainView mainView) {
        this.mainView = mainView;
    }

    public static Runnable of(ALifeMainView mainView) {
        return new AnimateOutRunnable(mainView);
    }

    @Override
    public void run() {
        mainView.animateOutViews();
    }
}
