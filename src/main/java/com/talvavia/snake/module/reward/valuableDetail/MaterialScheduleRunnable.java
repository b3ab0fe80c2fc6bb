/*
 * Wraps a ValuableMaterialView so that its scheduleIncreaseAnimation call can be posted as a
 * Runnable; instances come only from create, because the constructor is private.
 */
package com.talvavia.snake.module.reward.valuableDetail;

/**
 * 调用 ValuableMaterialView#scheduleIncreaseAnimation 的 Runnable。
 */
final class MaterialScheduleRunnable implements Runnable {
    private final ValuableMaterialView view;

    private MaterialScheduleRunnable(ValuableMaterialView v) {
        this.view = v;
    }

    public static Runnable create(ValuableMaterialView v) {
        return new MaterialScheduleRunnable(v);
    }

    @Override
    public void run() {
        view.scheduleIncreaseAnimation();
    }
}
