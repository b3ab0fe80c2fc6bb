/*
 * Runnable wrapper that hides the given Lottie view through the panel's static hideView helper
 * when run, so hiding can be posted or delayed as a task.
 */
package com.talvavia.snake.module.user.detail;

import com.talvavia.snake.lib.widget.LottieBaseView;

final class UserCarePanelLottieRunnable implements Runnable {

    private final LottieBaseView lottieView;

    private UserCarePanelLottieRunnable(final LottieBaseView lottieView) {
        this.lottieView = lottieView;
    }

    public static Runnable create(final LottieBaseView lottieView) {
        return new UserCarePanelLottieRunnable(lottieView);
    }

    @Override
    public void run() {
        UserCarePanelView.hideView(lottieView);
    }
}
