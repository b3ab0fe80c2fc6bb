/*
 * Runnable whose run() calls enableSpawn() on the food step it holds, so turning on extra spawning
 * can be queued as an event.
 */
package com.talvavia.snake.agame.tutorial.challenge;

final class FoodEnableRunnable implements Runnable {
	private final FoodTutorialStep owner;

	private FoodEnableRunnable(FoodTutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.enableSpawn();
	}

	public static Runnable create(FoodTutorialStep owner) {
		return new FoodEnableRunnable(owner);
	}
}
