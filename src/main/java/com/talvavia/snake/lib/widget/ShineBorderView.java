/*
 * Pulses the view's alpha between minAlpha (0.3) and 1, each half-cycle 700 ms, reversing forever;
 * it starts on attach only when animateOnAttach is set, and is cancelled on detach.
 */
package com.talvavia.snake.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 边框闪烁的对象
 */
public class ShineBorderView extends ImageView {
    ValueAnimator shineAnimator;
    boolean animateOnAttach = false;
    float minAlpha = .3f;

    public ShineBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected void startShine() {
        if (shineAnimator == null) {
            // Animates 0 to 1; built once and reused by later startShine calls.
            shineAnimator = ValueAnimator.ofFloat(1f);
            shineAnimator.setDuration(700);
            shineAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Maps 0..1 onto minAlpha..1: a value of 0.5 gives 0.3 + 0.5 * 0.7 = 0.65.
                    ShineBorderView.this.setAlpha(minAlpha + (float) animation.getAnimatedValue() * (1 - minAlpha));
                }
            });
        }
        shineAnimator.start();
    }

    protected void stopShine() {
        if (shineAnimator != null)
            shineAnimator.cancel();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //自动开启动画
        if (animateOnAttach) {
            startShine();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShine();
    }
}
