package com.talvavia.snake.agame.tutorial.mode;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.Entity;
import com.talvavia.snake.agame.game.entity.FoodPill;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.manager.FoodPool;
import com.talvavia.snake.agame.tutorial.TutorialController;

public class TutorialFoodPool extends FoodPool {
	public TutorialFoodPool(GameLogic game) {
		super(game);
	}

	/**
	 * Places one food pill at (x,y) starting at 0.1 scale with a 30-tick duration. stoneCount goes
	 * up by one to match the removal in onPairResolved.
	 */
	public void spawnFoodAt(double x, double y) {
		FoodPill pill = (FoodPill)this.createPoolItem();
		pill.posX = x;
		pill.posY = y;
		pill.scale = 0.1D;
		pill.slot = 32;
		pill.owner = this;
		pill.kind = 1;
		pill.setDuration(30);
		pill.reset();
		pill.updateMatrix(pill.scale);
		this.items.put(pill.id, pill);
		++this.stoneCount;
	}

	public SparseArray<FoodPill> getItems() {
		return this.items;
	}

	@Override
	public void onPairResolved(Entity owner, Entity pickup) {
		FoodPill pill = (FoodPill)pickup;
		// The pill switches to kind 3 and grows to 1.6 times its scale, so 0.1 becomes 0.16 for
		// the eaten effect.
		pill.kind = 3;
		pill.setDuration(30);
		pill.updateMatrix(pill.scale * 1.6D);
		--this.stoneCount;
		Position headPos = this.game.world.player.movement.head();
		// Only food eaten by the player's own head counts for the tutorial.
		if (headPos.posX == owner.posX && headPos.posY == owner.posY) {
			((TutorialController)this.game.session.scene).onFoodEaten(pill.posX, pill.posY);
		}

	}
}
