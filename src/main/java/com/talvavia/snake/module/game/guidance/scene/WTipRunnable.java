/*
 * Wraps a GuidanceKillScene so its clearWaiting can be passed wherever a Runnable is taken;
 * instances come only from create, since the constructor is private.
 */
package com.talvavia.snake.module.game.guidance.scene;

final class WTipRunnable implements Runnable {
    private final GuidanceKillScene scene;

    private WTipRunnable(GuidanceKillScene guidanceKillScene) {
        this.scene = guidanceKillScene;
    }

    public static Runnable create(GuidanceKillScene guidanceKillScene) {
        return new WTipRunnable(guidanceKillScene);
    }

    @Override
    public void run() {
        this.scene.clearWaiting();
    }
}
