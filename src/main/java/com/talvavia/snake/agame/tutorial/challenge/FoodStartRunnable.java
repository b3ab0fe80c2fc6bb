/*
 * Runnable whose run() calls stopAndContinue() on the food step it holds; it is queued with a
 * delay when a snake dies.
 */
package com.talvavia.snake.agame.tutorial.challenge;

final class FoodStartRunnable implements Runnable {
	private final FoodTutorialStep owner;

	private FoodStartRunnable(FoodTutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.stopAndContinue();
	}

	public static Runnable create(FoodTutorialStep owner) {
		return new FoodStartRunnable(owner);
	}
}
