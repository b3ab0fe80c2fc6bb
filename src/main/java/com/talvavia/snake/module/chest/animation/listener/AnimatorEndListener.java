/*
 * Funnels both the cancel and the end callbacks of an Animator into one abstract hook,
 * onAnimationFinished.
 */
package com.talvavia.snake.module.chest.animation.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class AnimatorEndListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        onAnimationFinished(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        onAnimationFinished(animation);
    }
    /**
     * A cancelled Animator also reports its end, so a cancel reaches this hook twice.
     */
    public abstract void onAnimationFinished(Animator animation);
}
