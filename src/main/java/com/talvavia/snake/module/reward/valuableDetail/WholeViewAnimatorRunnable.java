/*
 * Lets an AnimatorEndListener travel through a Runnable queue, so the end notification happens
 * when the task is run rather than when it is created.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

/**
 * Posted task that passes the listener to ValuableWholeView.notifyAnimationEnd; it holds no view.
 */
final class WholeViewAnimatorRunnable implements Runnable {
    private final AnimatorEndListener listener;

    private WholeViewAnimatorRunnable(AnimatorEndListener listener) {
        this.listener = listener;
    }

    public static Runnable create(AnimatorEndListener listener) {
        return new WholeViewAnimatorRunnable(listener);
    }

    @Override
    public void run() {
        ValuableWholeView.notifyAnimationEnd(listener);
    }
}
