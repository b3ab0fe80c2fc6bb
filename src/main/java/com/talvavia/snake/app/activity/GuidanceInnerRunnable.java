/*
 * Wraps a GuidanceFinishListener as a Runnable whose run calls finishGuidance, so the listener can
 * be posted wherever a Runnable is accepted. Instances come from create.
 */
package com.talvavia.snake.app.activity;

final class GuidanceInnerRunnable implements Runnable {

    private final GameGuidanceActivity.GuidanceFinishListener host;

    private GuidanceInnerRunnable(GameGuidanceActivity.GuidanceFinishListener host) {
        this.host = host;
    }

    public static Runnable create(GameGuidanceActivity.GuidanceFinishListener host) {
        return new GuidanceInnerRunnable(host);
    }

    @Override
    public void run() {
        host.finishGuidance();
    }

}
