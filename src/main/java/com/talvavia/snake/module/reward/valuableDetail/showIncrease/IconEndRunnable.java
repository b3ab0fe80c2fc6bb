/*
 * Posted 200 ms into a level-up by ShowIncreaseViewIconListener; running it calls back
 * onIconAnimEnd, which switches the icon to targetShow.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 延迟更新图标等级
 */
final class IconEndRunnable implements Runnable {
    private final ShowIncreaseViewIconListener view;

    private IconEndRunnable(ShowIncreaseViewIconListener view) {
        this.view = view;
    }

    public static Runnable create(ShowIncreaseViewIconListener view) {
        return new IconEndRunnable(view);
    }

    @Override
    public void run() {
        view.onIconAnimEnd();
    }
}
