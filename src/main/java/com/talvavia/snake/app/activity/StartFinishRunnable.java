/*
 * A Runnable that calls finishActivity on the held StartActivity when run, so closing can be
 * posted or delayed. It is built only through create.
 */
package com.talvavia.snake.app.activity;

final class StartFinishRunnable implements Runnable {

    private final StartActivity activity;

    private StartFinishRunnable(StartActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(StartActivity activity) {
        return new StartFinishRunnable(activity);
    }

    @Override
    public void run() {
        activity.finishActivity();
    }

}
