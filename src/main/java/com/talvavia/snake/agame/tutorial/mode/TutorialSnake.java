package com.talvavia.snake.agame.tutorial.mode;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.ai.SnakeAi;
import com.talvavia.snake.agame.game.ai.SnakeState;
import com.talvavia.snake.agame.tutorial.TutorialController;
import com.talvavia.snake.game.model.SnakeProfile;

/**
 * Snake that tells the active TutorialController when it is hit or dies.
 */
public class TutorialSnake extends Snake {
	public TutorialSnake(GameLogic game, String name, SnakeProfile profile) {
		super(game, name, profile);
	}

	@Override
	protected SnakeState createState() {
		return new TutorialSnakeBrain(this);
	}

	@Override
	public void onFoodEaten(Snake by) {
		super.onFoodEaten(by);
		// The hit is only reported while the state says eating, and the cast assumes `by` is a
		// TutorialSnake.
		if (this.state.eating) {
			this.getSpawner().onSnakeHit((TutorialSnake)by);
		}

	}

	@Override
	public void die() {
		super.die();
		// The death is only reported when the snake was boosting at that point.
		if (this.state.boosting) {
			this.getSpawner().onSnakeDeath(this);
		}

	}

	@Override
	protected SnakeAi createSteering() {
		return new TutorialChaseAi(this);
	}

	/**
	 * Assumes the session scene is a TutorialController, otherwise the cast throws.
	 */
	protected TutorialController getSpawner() {
		return (TutorialController)this.game.session.scene;
	}
}
