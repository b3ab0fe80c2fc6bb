package com.talvavia.snake.agame.tutorial.challenge;

/**
 * Moves on to the next step once the finished step's time is up.
 */
final class BaseStepShowTask implements Runnable {
	private final TutorialStep owner;

	private BaseStepShowTask(TutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.view.transitionScene(true);
	}

	public static Runnable create(TutorialStep owner) {
		return new BaseStepShowTask(owner);
	}
}
