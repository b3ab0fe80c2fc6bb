/*
 * A Runnable that calls startLoginAnimation on the held StartActivity when run, so the animation
 * can be posted or delayed. It is built only through create.
 */
package com.talvavia.snake.app.activity;

final class StartLoginAnimationRunnable implements Runnable {

    private final StartActivity activity;

    private StartLoginAnimationRunnable(StartActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(StartActivity activity) {
        return new StartLoginAnimationRunnable(activity);
    }

    @Override
    public void run() {
        activity.startLoginAnimation();
    }

}
