/*
 * Runnable whose run() calls positionSnake() on the food step it holds, so enemy placement can be
 * queued as an event.
 */
package com.talvavia.snake.agame.tutorial.challenge;

final class FoodScheduleRunnable implements Runnable {
	private final FoodTutorialStep owner;

	private FoodScheduleRunnable(FoodTutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.positionSnake();
	}

	public static Runnable create(FoodTutorialStep owner) {
		return new FoodScheduleRunnable(owner);
	}
}
