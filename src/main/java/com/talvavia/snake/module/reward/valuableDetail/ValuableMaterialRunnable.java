/*
 * Packages a deferred call to ValuableMaterialView.hideAndPrepare as a Runnable; the private
 * constructor leaves create as the only way to build one.
 */
package com.talvavia.snake.module.reward.valuableDetail;

final class ValuableMaterialRunnable implements Runnable {
    private final ValuableMaterialView view;

    private ValuableMaterialRunnable(ValuableMaterialView view) {
        this.view = view;
    }

    public static Runnable create(ValuableMaterialView view) {
        return new ValuableMaterialRunnable(view);
    }

    @Override
    public void run() {
        view.hideAndPrepare();
    }
}
