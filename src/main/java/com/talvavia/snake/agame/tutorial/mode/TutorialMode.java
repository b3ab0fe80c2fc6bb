/*
 * Game mode for the tutorial. It supplies tutorial food, item and snake spawners and runs one
 * update pass in a fixed order, where extra snakes spawn only while spawnExtra is set.
 */
package com.talvavia.snake.agame.tutorial.mode;

import com.talvavia.snake.agame.game.GameSession;
import com.talvavia.snake.agame.game.manager.ItemLayer;
import com.talvavia.snake.agame.game.effect.ItemSpawner;
import com.talvavia.snake.agame.game.effect.StoneSpawner;
import com.talvavia.snake.agame.game.mode.GameMode;

public class TutorialMode extends GameMode {
	/**
	 * When false, updateEffects skips world.spawnSnakes; FoodTutorialStep sets it to true.
	 */
	public boolean spawnExtra = true;
	/**
	 * While true, the enemies steer (TutorialChaseAi); off, they keep their heading.
	 */
	public boolean aiEnabled = false;

	public TutorialMode(GameSession session) {
		super(session);
	}

	@Override
	protected StoneSpawner createStoneSpawner() {
		return new TutorialFoodPool(this);
	}

	@Override
	public ItemSpawner createItemSpawner() {
		return new TutorialItemFactory(this);
	}

	@Override
	protected ItemLayer createItemLayer() {
		return new ItemSpawnTutorial(this);
	}

	@Override
	public void updateEffects() {
		this.inputSystem.update();
		this.cameraSystem.update();
		this.foodSystem.tick();
		this.itemSystem.step();
		this.collisionSystem.tick();
		this.world.update();
		// Spawning happens after world.update and before world.tick in each pass.
		if (this.spawnExtra) {
			this.world.spawnSnakes();
		}

		this.world.tick();
		this.world.cleanUp();
		this.effectSystem.refresh();
		this.scoreSystem.update();
		this.rankSystem.update();
		this.mapSystem.update();
		this.soundSystem.refresh();
	}
}
