/*
 * Defers notifyCloseCallback on a captured RaceGroupIntegralView; create builds the instance so it
 * can be handed around as a plain Runnable, and each run makes that single call.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceGroupIntegralCloseRunnable implements Runnable {
    private final RaceGroupIntegralView view;

    private RaceGroupIntegralCloseRunnable(RaceGroupIntegralView view) {
        this.view = view;
    }

    public static Runnable create(RaceGroupIntegralView view) {
        return new RaceGroupIntegralCloseRunnable(view);
    }

    @Override
    public void run() {
        this.view.notifyCloseCallback();
    }
}
