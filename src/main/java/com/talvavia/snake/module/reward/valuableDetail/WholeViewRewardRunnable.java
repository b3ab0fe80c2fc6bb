/*
 * Captures a view and an AnimatorEndListener together so a later run hands that same listener to
 * showAfterAnim on that view.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

final class WholeViewRewardRunnable implements Runnable {
    private final ValuableWholeView view;
    private final AnimatorEndListener listener;

    private WholeViewRewardRunnable(ValuableWholeView view, AnimatorEndListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public static Runnable create(ValuableWholeView view, AnimatorEndListener listener) {
        return new WholeViewRewardRunnable(view, listener);
    }

    @Override
    public void run() {
        // The listener is passed through unchanged; whichever listener create received is the one
        // showAfterAnim sees.
        view.showAfterAnim(listener);
    }
}
