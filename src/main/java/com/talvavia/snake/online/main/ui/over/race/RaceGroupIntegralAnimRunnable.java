/*
 * Holds a RaceGroupIntegralView.CloseCallback and, when run, passes it to the static
 * RaceGroupIntegralView.notifyCallback; the private constructor leaves create as the only way to
 * build one.
 */
package com.talvavia.snake.online.main.ui.over.race;

final class RaceGroupIntegralAnimRunnable implements Runnable {
    private final RaceGroupIntegralView.CloseCallback holder;

    private RaceGroupIntegralAnimRunnable(RaceGroupIntegralView.CloseCallback holder) {
        this.holder = holder;
    }

    public static Runnable create(RaceGroupIntegralView.CloseCallback holder) {
        return new RaceGroupIntegralAnimRunnable(holder);
    }

    @Override
    public void run() {
        RaceGroupIntegralView.notifyCallback(holder);
    }
}
