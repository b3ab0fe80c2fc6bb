/*
 * Snake used in the tutorial. It gets the tutorial state and chase steering. It reports to the
 * tutorial controller on a body collision while eating, and when it dies while boosting.
 */
package com.talvavia.snake.agame.tutorial.mode;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.ai.SnakeAi;
import com.talvavia.snake.agame.game.ai.SnakeState;
import com.talvavia.snake.agame.tutorial.TutorialController;
import com.talvavia.snake.game.skinrender.SkinRenderer;

public class TutorialSnake extends Snake {
	public TutorialSnake(GameLogic game, String name, SkinRenderer profile) {
		super(game, name, profile);
	}

	@Override
	protected SnakeState createState() {
		return new TutorialSnakeBrain(this);
	}

	@Override
	public void onBodyCollision(Snake by) {
		super.onBodyCollision(by);
		if (this.state.eating) {
			// The other snake is cast to TutorialSnake, so it must be one.
			this.getSpawner().startStep((TutorialSnake)by);
		}

	}

	@Override
	public void die() {
		super.die();
		if (this.state.boosting) {
			// The base die() runs first; completeStep is called only if boosting is still set.
			this.getSpawner().completeStep(this);
		}

	}

	@Override
	protected SnakeAi createSteering() {
		return new TutorialChaseAi(this);
	}

	protected TutorialController getSpawner() {
		return (TutorialController)this.game.session.scene;
	}
}
