/*
 * Captures an OClanScoreView and runs its fadeOutCup step when executed, so the fade can be posted
 * or scheduled like any Runnable.
 */
package com.talvavia.snake.online.main.ui.over;

final class ClanScoreReloadRunnable implements Runnable {
    private final OClanScoreView box;

    private ClanScoreReloadRunnable(OClanScoreView box) {
        this.box = box;
    }

    public static Runnable create(OClanScoreView box) {
        return new ClanScoreReloadRunnable(box);
    }

    @Override
    public void run() {
        box.fadeOutCup();
    }
}
