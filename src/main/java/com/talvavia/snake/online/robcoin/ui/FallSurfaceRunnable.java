/*
 * Wraps a fall surface view in a Runnable whose run passes it to
 * RobCoinBuyHappyCoinDialog.playFall, so starting the fall can be deferred to whoever runs the
 * task.
 */
package com.talvavia.snake.online.robcoin.ui;

import com.talvavia.snake.online.robcoin.ui.fallview.RobCoinFallSurfaceView;

final class FallSurfaceRunnable implements Runnable {
    private final RobCoinFallSurfaceView surface;

    private FallSurfaceRunnable(RobCoinFallSurfaceView surface) {
        this.surface = surface;
    }

    public static Runnable create(RobCoinFallSurfaceView surface) {
        return new FallSurfaceRunnable(surface);
    }

    @Override
    public void run() {
        RobCoinBuyHappyCoinDialog.playFall(surface);
    }
}
