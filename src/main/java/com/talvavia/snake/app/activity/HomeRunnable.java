/*
 * A Runnable that calls hideRightPanel on the held HomeActivity when run, so hiding can be posted
 * or delayed. It is built only through create.
 */
package com.talvavia.snake.app.activity;

final class HomeRunnable implements Runnable {

    private final HomeActivity activity;

    private HomeRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(HomeActivity activity) {
        return new HomeRunnable(activity);
    }

    @Override
    public void run() {
        activity.hideRightPanel();
    }

}
