/*
 * A Runnable that calls onGuidanceSkipped on the held GameGuidanceActivity when run, so the skip
 * can be posted or delayed. It is built only through create.
 */
package com.talvavia.snake.app.activity;

final class GuidanceSkipRunnable implements Runnable {

    private final GameGuidanceActivity activity;

    private GuidanceSkipRunnable(GameGuidanceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(GameGuidanceActivity activity) {
        return new GuidanceSkipRunnable(activity);
    }

    @Override
    public void run() {
        activity.onGuidanceSkipped();
    }

}
