/*
 * Runnable that holds a tips view and an x, y position and calls showTips with them when run, so
 * the call can be passed anywhere a Runnable is accepted.
 */
package com.talvavia.snake.online.main.ui.team;

final class TipsPositionTask implements Runnable {
    private final OGameTipsView view;
    private final int posX;
    private final int posY;

    private TipsPositionTask(OGameTipsView view, int posX, int posY) {
        this.view = view;
        this.posX = posX;
        this.posY = posY;
    }

    public static Runnable create(OGameTipsView view, int posX, int posY) {
        return new TipsPositionTask(view, posX, posY);
    }

    @Override
    public void run() {
        view.showTips(posX, posY);
    }
}
