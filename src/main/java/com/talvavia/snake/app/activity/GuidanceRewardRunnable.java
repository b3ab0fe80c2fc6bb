/*
 * A Runnable that calls showRewardOrFinish on the held GameGuidanceActivity when run, so that step
 * can be posted or delayed. It is built only through create.
 */
package com.talvavia.snake.app.activity;

final class GuidanceRewardRunnable implements Runnable {

    private final GameGuidanceActivity activity;

    private GuidanceRewardRunnable(GameGuidanceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(GameGuidanceActivity activity) {
        return new GuidanceRewardRunnable(activity);
    }

    @Override
    public void run() {
        activity.showRewardOrFinish();
    }

}
