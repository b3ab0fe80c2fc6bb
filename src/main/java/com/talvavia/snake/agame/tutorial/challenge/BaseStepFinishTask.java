package com.talvavia.snake.agame.tutorial.challenge;

/**
 * Revives the player and continues the step after a game over (TutorialStep.advance).
 */
final class BaseStepFinishTask implements Runnable {
	private final TutorialStep owner;

	private BaseStepFinishTask(TutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.advance();
	}

	public static Runnable create(TutorialStep owner) {
		return new BaseStepFinishTask(owner);
	}
}
