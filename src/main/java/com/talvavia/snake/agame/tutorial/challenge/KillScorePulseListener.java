/*
 * Animator update listener that passes each pulse frame to its kill-score step's updatePulse,
 * which applies one alpha to both the score and kill layouts.
 */
package com.talvavia.snake.agame.tutorial.challenge;

import android.animation.ValueAnimator;

final class KillScorePulseListener implements ValueAnimator.AnimatorUpdateListener {
	private final KillScoreTutorialStep owner;

	private KillScorePulseListener(KillScoreTutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		this.owner.updatePulse(animation);
	}

	public static ValueAnimator.AnimatorUpdateListener create(KillScoreTutorialStep owner) {
		return new KillScorePulseListener(owner);
	}
}
