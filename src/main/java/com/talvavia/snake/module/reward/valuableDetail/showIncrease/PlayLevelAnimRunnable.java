/*
 * Second link of the show sequence, reached 300 ms after the icon fade-in starts; it plays the
 * increase animation and hands the held runnable to that animation's end listener.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

/**
 * 播放魅力增长动画
 */
final class PlayLevelAnimRunnable implements Runnable {
    private final ShowIncreaseView view;
    private final Runnable runnable;

    private PlayLevelAnimRunnable(ShowIncreaseView view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    public static Runnable create(ShowIncreaseView view, Runnable runnable) {
        return new PlayLevelAnimRunnable(view, runnable);
    }

    @Override
    public void run() {
        view.playLevelAnimation(runnable);
    }
}
