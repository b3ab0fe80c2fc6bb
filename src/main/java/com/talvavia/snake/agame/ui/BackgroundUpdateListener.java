/*
 * Forwards each animation frame to updateBackgroundOffset on the held ALifeMainBackgroundView,
 * passing the offset fixed at creation together with the animator. Instances are created only
 * through of.
 */
package com.talvavia.snake.agame.ui;

import android.animation.ValueAnimator;

final class BackgroundUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ALifeMainBackgroundView backgroundView;
    private final float offset;

    private BackgroundUpdateListener(ALifeMainBackgroundView backgroundView, float offset) {
        this.backgroundView = backgroundView;
        this.offset = offset;
    }

    public static ValueAnimator.AnimatorUpdateListener of(ALifeMainBackgroundView backgroundView, float offset) {
        return new BackgroundUpdateListener(backgroundView, offset);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator updatedAnimation) {
        backgroundView.updateBackgroundOffset(offset, updatedAnimation);
    }
}
