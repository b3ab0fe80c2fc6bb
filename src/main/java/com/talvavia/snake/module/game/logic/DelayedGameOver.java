/*
 * Wraps a deferred call to GameOverController.showBalanceOrWait so it can be posted to a Handler,
 * with all three arguments fixed when the runnable is built.
 */
package com.talvavia.snake.module.game.logic;

import com.talvavia.snake.model.entity.game.OffGameScoreInfo;

final class DelayedGameOver implements Runnable {

    private final GameOverController controller;
    private final boolean showAd;
    private final boolean retry;
    private final OffGameScoreInfo scoreInfo;

    private DelayedGameOver(GameOverController controller, boolean showAd, boolean retry, OffGameScoreInfo scoreInfo) {
        this.controller = controller;
        this.showAd = showAd;
        this.retry = retry;
        this.scoreInfo = scoreInfo;
    }

    /**
     * Arguments map in order: o to controller, t to showAd, y to retry, i to scoreInfo; the
     * controller passes its isInRank flag as y.
     */
    public static Runnable create(GameOverController o, boolean t, boolean y, OffGameScoreInfo i) {
        return new DelayedGameOver(o, t, y, i);
    }

    @Override
    public void run() {
        controller.showBalanceOrWait(showAd, retry, scoreInfo);
    }
}
