/*
 * Turns the balance view's show event into a call to GameOverController.proceedToBalance, with the
 * flag and score info captured when the listener was built.
 */
package com.talvavia.snake.module.game.logic;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.model.entity.game.OffGameScoreInfo;

final class GameOverCallback implements OnShowListener {

    private final GameOverController controller;
    private final boolean withAd;
    private final OffGameScoreInfo scoreInfo;

    private GameOverCallback(GameOverController controller, boolean withAd, OffGameScoreInfo scoreInfo) {
        this.controller = controller;
        this.withAd = withAd;
        this.scoreInfo = scoreInfo;
    }

    /**
     * showBalanceView hands this listener to OffSingleGameBalanceView.showBalance, so onShow
     * starts the controller's ad and balance scheduling.
     */
    public static OnShowListener create(GameOverController o, boolean t, OffGameScoreInfo i) {
        return new GameOverCallback(o, t, i);
    }

    @Override
    public void onShow() {
        controller.proceedToBalance(withAd, scoreInfo);
    }
}
