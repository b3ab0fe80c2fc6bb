/*
 * Animates the displayed text as an integer counting from one value to another over the given
 * milliseconds, with an optional end listener.
 */
package com.talvavia.snake.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

public class RiseNumTextView extends AppCompatTextView {
    public RiseNumTextView(Context context) {
        super(context, null);
    }

    public RiseNumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateNumber(int from, int to, int duration) {
        animateNumber(from, to, duration, null);
    }

    public void animateNumber(int from, int to, int duration, AnimatorEndListener onFinish) {
        // A new animator is created per call; each update writes its current Integer as decimal
        // text.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        // Attached as an Animator listener, so its callbacks follow this animator's start and end.
        if (onFinish != null) {
            animator.addListener(onFinish);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }
}
