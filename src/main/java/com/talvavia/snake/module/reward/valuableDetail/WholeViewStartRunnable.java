/*
 * Defers ValuableWholeView.closeDialog into a Runnable so it can be posted; create is the only
 * construction path.
 */
package com.talvavia.snake.module.reward.valuableDetail;

final class WholeViewStartRunnable implements Runnable {
    private final ValuableWholeView view;

    private WholeViewStartRunnable(ValuableWholeView view) {
        this.view = view;
    }

    public static Runnable create(ValuableWholeView view) {
        return new WholeViewStartRunnable(view);
    }

    @Override
    public void run() {
        view.closeDialog();
    }
}
