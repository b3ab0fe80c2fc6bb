/*
 * Packages a call to showCupAdd on the captured OClanScoreView as a Runnable, so that step starts
 * only when the Runnable is executed.
 */
package com.talvavia.snake.online.main.ui.over;

final class ClanScoreUpdateRunnable implements Runnable {
    private final OClanScoreView box;

    private ClanScoreUpdateRunnable(OClanScoreView box) {
        this.box = box;
    }

    public static Runnable create(OClanScoreView box) {
        return new ClanScoreUpdateRunnable(box);
    }

    @Override
    public void run() {
        box.showCupAdd();
    }
}
