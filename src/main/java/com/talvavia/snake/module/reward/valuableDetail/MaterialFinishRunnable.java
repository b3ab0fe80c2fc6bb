/*
 * Wraps a ValuableMaterialView so that its dismissAfterAnimation call can be posted as a Runnable;
 * instances come only from create, because the constructor is private.
 */
package com.talvavia.snake.module.reward.valuableDetail;

/**
 * 调用 ValuableMaterialView#dismissAfterAnimation 的 Runnable。
 */
final class MaterialFinishRunnable implements Runnable {
    private final ValuableMaterialView view;

    private MaterialFinishRunnable(ValuableMaterialView v) {
        this.view = v;
    }

    public static Runnable create(ValuableMaterialView v) {
        return new MaterialFinishRunnable(v);
    }

    @Override
    public void run() {
        view.dismissAfterAnimation();
    }
}
