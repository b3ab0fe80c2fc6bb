/*
 * Animator update listener that hands each frame of the pulse animation to its combo step's
 * updatePulse, which turns the animated value into an alpha.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.animation.ValueAnimator;

final class ComboPulseListener implements ValueAnimator.AnimatorUpdateListener {
	private final ComboTutorialStep owner;

	private ComboPulseListener(ComboTutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.owner.updatePulse(animation);
	}

	public static ValueAnimator.AnimatorUpdateListener create(ComboTutorialStep owner) {
		return new ComboPulseListener(owner);
	}
}
