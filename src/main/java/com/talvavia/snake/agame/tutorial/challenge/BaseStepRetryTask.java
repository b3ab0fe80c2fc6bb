package com.talvavia.snake.agame.tutorial.challenge;

/**
 * Puts the player back at the centre when the step continues, on the GL queue.
 */
final class BaseStepRetryTask implements Runnable {
	private final TutorialStep owner;

	private BaseStepRetryTask(TutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.resetPlayerPosition();
	}

	public static Runnable create(TutorialStep owner) {
		return new BaseStepRetryTask(owner);
	}
}
