/*
 * Wraps a call to ValuableWholeView.startShowSequence so it can be posted; the view goes to the
 * static method rather than being called as an instance method.
 */
package com.talvavia.snake.module.reward.valuableDetail;

final class WholeViewNextRunnable implements Runnable {
    private final ValuableWholeView view;

    private WholeViewNextRunnable(ValuableWholeView view) {
        this.view = view;
    }

    public static Runnable create(ValuableWholeView view) {
        return new WholeViewNextRunnable(view);
    }

    @Override
    public void run() {
        ValuableWholeView.startShowSequence(view);
    }
}
