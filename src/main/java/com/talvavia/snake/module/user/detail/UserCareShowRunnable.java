/*
 * Runnable wrapper that makes the given care view visible when run, so showing it can be posted or
 * delayed as a task.
 */
package com.talvavia.snake.module.user.detail;

final class UserCareShowRunnable implements Runnable {

    private final UserCareView careView;

    private UserCareShowRunnable(final UserCareView careView) {
        this.careView = careView;
    }

    public static Runnable create(final UserCareView careView) {
        return new UserCareShowRunnable(careView);
    }

    @Override
    public void run() {
        careView.makeVisible();
    }
}
