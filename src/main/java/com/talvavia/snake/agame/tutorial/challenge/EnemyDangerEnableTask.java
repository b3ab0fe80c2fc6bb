package com.talvavia.snake.agame.tutorial.challenge;

/**
 * Holds the player's current score level for the enemy-danger part of the tutorial; it is kept
 * here rather than on a step so that it survives step changes (TutorialController).
 */
public final class EnemyDangerEnableTask {
	private static volatile int level;

	private EnemyDangerEnableTask() {
	}

	public static void setLevel(int level) {
		EnemyDangerEnableTask.level = level;
	}
}
