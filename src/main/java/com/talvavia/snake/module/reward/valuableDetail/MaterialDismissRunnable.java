/*
 * Wraps a ValuableMaterialView so that its dismissView call can be posted as a Runnable; instances
 * come only from create, because the constructor is private.
 */
package com.talvavia.snake.module.reward.valuableDetail;

/**
 * 调用 ValuableMaterialView#dismissView 的 Runnable。
 */
final class MaterialDismissRunnable implements Runnable {
    private final ValuableMaterialView view;

    private MaterialDismissRunnable(ValuableMaterialView v) {
        this.view = v;
    }

    public static Runnable create(ValuableMaterialView v) {
        return new MaterialDismissRunnable(v);
    }

    @Override
    public void run() {
        view.dismissView();
    }
}
