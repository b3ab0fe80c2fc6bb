/*
 * Innermost task of the show sequence, run once the increase animation and, on a level-up, the
 * level effect have ended; it triggers onShowAnimationEnd.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 完成回调
 */
final class ShowCompleteRunnable implements Runnable {
    private final ShowIncreaseView view;

    private ShowCompleteRunnable(ShowIncreaseView view) {
        this.view = view;
    }

    public static Runnable create(ShowIncreaseView view) {
        return new ShowCompleteRunnable(view);
    }

    @Override
    public void run() {
        view.onShowAnimationEnd();
    }
}
