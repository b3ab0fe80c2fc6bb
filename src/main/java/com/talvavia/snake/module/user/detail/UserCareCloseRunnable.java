/*
 * Runnable wrapper that closes the given care view when run, so closing can be posted or scheduled
 * as a task.
 */
package com.talvavia.snake.module.user.detail;

final class UserCareCloseRunnable implements Runnable {

    private final UserCareView careView;

    private UserCareCloseRunnable(final UserCareView careView) {
        this.careView = careView;
    }

    public static Runnable create(final UserCareView careView) {
        return new UserCareCloseRunnable(careView);
    }

    @Override
    public void run() {
        careView.close();
    }
}
