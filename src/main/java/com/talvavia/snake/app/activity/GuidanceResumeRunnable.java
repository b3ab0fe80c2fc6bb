/*
 * A Runnable that calls resumeGuidance on the held GameGuidanceActivity when run, so the call can
 * be posted or scheduled. It is built only through create.
 */
package com.talvavia.snake.app.activity;

final class GuidanceResumeRunnable implements Runnable {

    private final GameGuidanceActivity activity;

    private GuidanceResumeRunnable(GameGuidanceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(GameGuidanceActivity activity) {
        return new GuidanceResumeRunnable(activity);
    }

    @Override
    public void run() {
        activity.resumeGuidance();
    }

}
