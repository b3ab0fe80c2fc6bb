/*
 * Running it calls hideCupAdd, not a show method, on the captured OClanScoreView, packaging that
 * single call as a Runnable.
 */
package com.talvavia.snake.online.main.ui.over;

final class ClanScoreShowRunnable implements Runnable {
    private final OClanScoreView box;

    private ClanScoreShowRunnable(OClanScoreView box) {
        this.box = box;
    }

    public static Runnable create(OClanScoreView box) {
        return new ClanScoreShowRunnable(box);
    }

    @Override
    public void run() {
        box.hideCupAdd();
    }
}
