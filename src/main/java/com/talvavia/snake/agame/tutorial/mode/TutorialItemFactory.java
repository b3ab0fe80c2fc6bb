/*
 * Spawner for tutorial snakes. The player starts with its head at the origin, every created snake
 * is a TutorialSnake, and no stage boundary is reported. Enemies are added through spawnItems.
 * Base pulsing runs only while the mode's aiEnabled flag is set, and draw does nothing.
 */
package com.talvavia.snake.agame.tutorial.mode;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.effect.ItemSpawner;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.game.skinrender.SkinRenderer;

public class TutorialItemFactory extends ItemSpawner {
	public TutorialItemFactory(GameLogic game) {
		super(game);
	}

	@Override
	protected Snake createPlayer() {
		Snake snake = super.createPlayer();
		Position head = snake.movement.head();
		// Translates by minus the head's position; a head at (2, -1) moves by (-2, 1) to (0, 0).
		snake.movement.translate(0.0D - head.posX, 0.0D - head.posY);
		return snake;
	}

	@Override
	protected Snake createEntity(GameLogic game, String name, SkinRenderer profile) {
		return new TutorialSnake(game, name, profile);
	}

	@Override
	public boolean isStageBoundary() {
		return false;
	}

	/**
	 * Adds count snakes of one kind. Kinds 1, 2 and 4 raise stageTotal, kind 8 raises bigTotal
	 * instead, and any other kind adds nothing.
	 */
	public void spawnItems(int itemType, int count) {
		for(int i = 0; i < count; ++i) {
			Snake baby;
			if (itemType == 1) {
				baby = this.createNormal();
				this.entities.add(baby);
				this.activeItems.add(baby);
				++this.stageTotal;
				++this.normalCount;
			} else if (itemType == 2) {
				baby = this.createSide();
				this.entities.add(baby);
				this.activeItems.add(baby);
				++this.stageTotal;
				++this.sideCount;
			} else if (itemType == 4) {
				baby = this.createFast();
				this.entities.add(baby);
				this.activeItems.add(baby);
				++this.stageTotal;
				++this.fastCount;
			} else if (itemType == 8) {
				baby = this.createBig();
				this.entities.add(baby);
				this.activeItems.add(baby);
				++this.bigTotal;
				++this.bigCount;
			}
		}

	}

	@Override
	public void draw() {
	}

	@Override
	public void pulseEntities() {
		if (((TutorialMode) this.game).aiEnabled) {
			super.pulseEntities();
		}
	}
}
