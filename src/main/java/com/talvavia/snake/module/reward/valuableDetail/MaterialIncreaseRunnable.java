/*
 * Wraps a ValuableMaterialView so that its playIncreaseAnimation call can be posted as a Runnable;
 * instances come only from create, because the constructor is private.
 */
package com.talvavia.snake.module.reward.valuableDetail;

/**
 * 调用 ValuableMaterialView#playIncreaseAnimation 的 Runnable。
 */
final class MaterialIncreaseRunnable implements Runnable {
    private final ValuableMaterialView view;

    private MaterialIncreaseRunnable(ValuableMaterialView v) {
        this.view = v;
    }

    public static Runnable create(ValuableMaterialView v) {
        return new MaterialIncreaseRunnable(v);
    }

    @Override
    public void run() {
        view.playIncreaseAnimation();
    }
}
