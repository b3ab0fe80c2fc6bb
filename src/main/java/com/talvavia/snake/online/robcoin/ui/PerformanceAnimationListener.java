/*
 * Adapts a fixed view to ValueAnimator updates: every animation frame forwards the view and the
 * animator to RobCoinPerfermanceView.applySlideFrame, which does all the per-frame work.
 */
package com.talvavia.snake.online.robcoin.ui;

import android.animation.ValueAnimator;
import android.view.View;

final class PerformanceAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;

    private PerformanceAnimationListener(View view) {
        this.view = view;
    }

    public static ValueAnimator.AnimatorUpdateListener create(View view) {
        return new PerformanceAnimationListener(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        RobCoinPerfermanceView.applySlideFrame(view, animation);
    }
}
