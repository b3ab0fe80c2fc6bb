/*
 * Captures one OClanScoreView and, when run, calls its markFinished, so that step can be handed to
 * anything that takes a Runnable.
 */
package com.talvavia.snake.online.main.ui.over;

final class ClanScoreClearRunnable implements Runnable {
    private final OClanScoreView box;

    private ClanScoreClearRunnable(OClanScoreView box) {
        this.box = box;
    }

    public static Runnable create(OClanScoreView box) {
        return new ClanScoreClearRunnable(box);
    }

    @Override
    public void run() {
        box.markFinished();
    }
}
