/*
 * Runnable whose run() calls stopSnake() on the EnemyDangerStep it holds, so that call can be
 * queued as an event.
 */
package com.talvavia.snake.agame.tutorial.challenge;

final class StepStopRunnable implements Runnable {
	private final EnemyDangerStep owner;

	private StepStopRunnable(EnemyDangerStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.stopSnake();
	}

	public static Runnable create(EnemyDangerStep owner) {
		return new StepStopRunnable(owner);
	}
}
