/*
 * Food source for the tutorial. spawnFoodAt places a pill at an exact point. A pickup switches the
 * pill to kind 3 with a matrix enlarged 1.6 times, and it tells the controller when the eater's
 * head is the player's head.
 */
package com.talvavia.snake.agame.tutorial.mode;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.effect.StoneSpawner;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.IdleTween;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.tutorial.TutorialController;

public class TutorialFoodPool extends StoneSpawner {
	public TutorialFoodPool(GameLogic game) {
		super(game);
	}

	public void spawnFoodAt(double x, double y) {
		IdleTween pill = (IdleTween)this.obtain();
		pill.posX = x;
		pill.posY = y;
		pill.scale = 0.1D;
		pill.slot = 32;
		pill.pairListener = this;
		pill.kind = 1;
		pill.setDuration(30);
		// Morton code and matrix are computed from the position and scale just set, before the
		// pill is stored.
		pill.updateMortonCode();
		pill.updateMatrix(pill.scale);
		this.stones.put(pill.id, pill);
		++this.stoneCount;
	}

	public SparseArray<IdleTween> getItems() {
		return this.stones;
	}

	@Override
	public void onPair(IndexedEntity owner, IndexedEntity pickup) {
		IdleTween pill = (IdleTween)pickup;
		pill.kind = 3;
		pill.setDuration(30);
		pill.updateMatrix(pill.scale * 1.6D);
		--this.stoneCount;
		Position headPos = this.game.world.player.movement.head();
		// Exact match, so only a pickup whose owner is at the player's head is reported.
		if (headPos.posX == owner.posX && headPos.posY == owner.posY) {
			((TutorialController)this.game.session.scene).onFoodEaten(pill.posX, pill.posY);
		}

	}
}
