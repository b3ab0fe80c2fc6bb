/*
 * Links the increase animation to what follows it. When that animation finishes, the progress bar
 * animation starts; on a level-up the level effect also plays, the completion runnable waits for
 * that effect to end, and the icon updates 200 ms in. Without a level-up the completion runnable
 * runs at once.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import android.animation.Animator;
import android.view.View;

import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

/**
 * 魅力增长动画结束监听
 */
class ShowIncreaseViewIconListener extends AnimatorEndListener {
    final ShowIncreaseView view;
    final Runnable runnable;

    ShowIncreaseViewIconListener(ShowIncreaseView view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }

    // 更新图标等级
    final void onIconAnimEnd() {
        view.updateShowIcon();
    }

    @Override
    public void onAnimationFinished(Animator animation) {
        view.startProgressAnimation();

        if (view.levelUp) {
            view.showLevelIncreaseView.setVisibility(View.VISIBLE);
            ShowIncreaseHelper.playLevelIncreaseAnimation(this.view.showLevelIncreaseView, new AnimatorEndListener() {
                @Override
                public void onAnimationFinished(Animator animation) {
                    runnable.run();
                    view.showLevelIncreaseView.setVisibility(View.GONE);
                }
            });

            // Scheduled separately from the level effect's end listener, so the icon update does
            // not wait for the effect to finish.
            view.postDelayed(IconEndRunnable.create(this), 200L);
        } else {
            runnable.run();
        }
    }
}
