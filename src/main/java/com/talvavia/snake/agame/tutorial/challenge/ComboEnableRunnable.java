/*
 * Runnable whose run() calls enableCombo() on the combo step it holds, so that call can be queued
 * as an event.
 */
package com.talvavia.snake.agame.tutorial.challenge;

final class ComboEnableRunnable implements Runnable {
	private final ComboTutorialStep owner;

	private ComboEnableRunnable(ComboTutorialStep owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.enableCombo();
	}

	public static Runnable create(ComboTutorialStep owner) {
		return new ComboEnableRunnable(owner);
	}
}
