/*
 * Adapts an OGameScoreView to RaceGroupIntegralView.CloseCallback: when onClosed fires, the same
 * showRankAni flag is passed straight to openIntegral.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.online.main.ui.over.race.RaceGroupIntegralView;

final class RaceIntegralRunnable implements RaceGroupIntegralView.CloseCallback {
    private final OGameScoreView integralView;

    private RaceIntegralRunnable(OGameScoreView integralView) {
        this.integralView = integralView;
    }

    /**
     * Returns the object typed as the interface, so callers never see this class directly.
     */
    public static RaceGroupIntegralView.CloseCallback create(OGameScoreView integralView) {
        return new RaceIntegralRunnable(integralView);
    }

    @Override
    public void onClosed(boolean showRankAni) {
        integralView.openIntegral(showRankAni);
    }
}
