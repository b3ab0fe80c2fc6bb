/*
 * Wraps a ValuableMaterialView so that the static triggerEnterAnimation can be posted as a
 * Runnable; run passes the held view to it as the argument.
 */
package com.talvavia.snake.module.reward.valuableDetail;

/**
 * 调用 ValuableMaterialView#triggerEnterAnimation 的 Runnable。
 */
final class MaterialEnterRunnable implements Runnable {
    private final ValuableMaterialView view;

    private MaterialEnterRunnable(ValuableMaterialView v) {
        this.view = v;
    }

    public static Runnable create(ValuableMaterialView v) {
        return new MaterialEnterRunnable(v);
    }

    @Override
    public void run() {
        ValuableMaterialView.triggerEnterAnimation(view);
    }
}
