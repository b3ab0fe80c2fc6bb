/*
 * Two small view helpers for the game UI: an alpha fade-in with an optional end callback, and a
 * view's centre in screen coordinates.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimationUtil {
    public interface EndCallback {
        void onEnd();
    }

    /**
     * Animates alpha from 0.1 to 1 over duration ms; a null view returns before anything starts,
     * and a null callback is skipped at the end.
     */
    public static void fadeIn(final View view, int duration, final EndCallback callback) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.1F, 1.0F}).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                view.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        animator.start();
    }

    /**
     * Adds half the width and height to the top-left corner from getLocationOnScreen, e.g. a
     * 100x40 view at (20, 300) gives (70, 320); integer division drops an odd pixel.
     */
    public static int[] getCenterOnScreen(View view) {
        int[] result = new int[2];
        view.getLocationOnScreen(result);
        result[0] += view.getWidth() / 2;
        result[1] += view.getHeight() / 2;
        return result;
    }
}
