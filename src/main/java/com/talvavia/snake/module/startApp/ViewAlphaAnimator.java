/*
 * Fades a view's alpha between two values with a ValueAnimator and calls the optional listener
 * when the animation ends.
 */
package com.talvavia.snake.module.startApp;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

/**
 * 将 View 的透明度从 from 渐变到 to
 */

public class ViewAlphaAnimator {

    public static void animateAlpha(final View view, final float from, final float to, final long duration, final AnimatorEndListener listener) {
        // A single value of 1 makes the animator run from 0 to 1, which the update listener uses
        // as the blend fraction.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Linear blend: from 0.2 to 1.0 at fraction 0.5 gives 0.8*0.5+0.2 = 0.6.
                float alpha = (to - from) * value + from;
                view.setAlpha(alpha);
            }
        });
        valueAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                // Sets the exact end value so the view finishes at to whatever the last frame's
                // fraction was.
                view.setAlpha(to);
                if (listener != null) {
                    listener.onAnimationFinished(animation);
                }
            }
        });
        valueAnimator.start();
    }

}
