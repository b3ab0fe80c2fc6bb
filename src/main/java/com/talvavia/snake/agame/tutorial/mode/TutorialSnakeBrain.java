/*
 * Snake state for the tutorial: the rate is 1 while boosting and 0 otherwise, and growth is 180
 * for any stage.
 */
package com.talvavia.snake.agame.tutorial.mode;

import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.ai.SnakeState;

public class TutorialSnakeBrain extends SnakeState {
	public TutorialSnakeBrain(Snake snake) {
		super(snake);
	}

	@Override
	public double getRate() {
		return this.boosting ? 1.0D : 0.0D;
	}

	@Override
	public int growthFor(int stage) {
		return 180;
	}
}
