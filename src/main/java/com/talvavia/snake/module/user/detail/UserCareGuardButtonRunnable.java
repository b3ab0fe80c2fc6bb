/*
 * Runnable wrapper that asks the given care view to show its guard button when run, so that step
 * can be posted as a task.
 */
package com.talvavia.snake.module.user.detail;

final class UserCareGuardButtonRunnable implements Runnable {

    private final UserCareView careView;

    private UserCareGuardButtonRunnable(final UserCareView careView) {
        this.careView = careView;
    }

    public static Runnable create(final UserCareView careView) {
        return new UserCareGuardButtonRunnable(careView);
    }

    @Override
    public void run() {
        careView.showGuardButton();
    }
}
