/*
 * Item layer for the tutorial. Items are spawned on request by type flag and position, with no cap
 * on their number. Collision, tween-end and per-frame entity handling do nothing. A pair whose
 * first entity sits on the player's head reports the item type to the controller.
 */
package com.talvavia.snake.agame.tutorial.mode;

import android.util.SparseArray;

import com.talvavia.snake.agame.game.GameConstants;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.FoodPill;
import com.talvavia.snake.agame.game.entity.ItemEntity;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.manager.ItemLayer;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.tutorial.TutorialController;

public class ItemSpawnTutorial extends ItemLayer {
	public boolean frozen;

	public ItemSpawnTutorial(GameLogic game) {
		super(game);
	}

	@Override
	protected int maxEntities() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void onEnter() {
		if (!this.frozen) {
			super.onEnter();
		}
	}

	/**
	 * Each known flag maps to its own third spawnAt argument, from 2 to 8; an unknown flag spawns
	 * nothing.
	 */
	public void spawnItem(int typeFlag, double posX, double posY) {
		if (typeFlag == 4096) {
			this.spawnAt(posX, posY, 2.0D, 4096, true);
		} else if (typeFlag == 8192) {
			this.spawnAt(posX, posY, 3.0D, 8192, true);
		} else if (typeFlag == 16384) {
			// Only flags 16384 and 32768 set a duration on the spawned item, the first from
			// GameConstants and the second to 120.
			this.spawnAt(posX, posY, 4.0D, 16384, true).duration = GameConstants.INVINCIBLE_DURATION_TICKS;
		} else if (typeFlag == 32768) {
			this.spawnAt(posX, posY, 5.0D, 32768, true).duration = 120;
		} else if (typeFlag == 262144) {
			this.spawnAt(posX, posY, 6.0D, 262144, true);
		} else if (typeFlag == 524288) {
			this.spawnAt(posX, posY, 7.0D, 524288, true);
		} else if (typeFlag == 65536) {
			this.spawnAt(posX, posY, 2.0D, 65536, true);
		} else if (typeFlag == 131072) {
			this.spawnAt(posX, posY, 3.0D, 131072, true);
		} else if (typeFlag == 1048576) {
			this.spawnAt(posX, posY, 8.0D, 1048576, true);
		}
	}

	@Override
	public void onSnakeCollision(Snake snake) {
	}

	@Override
	public void onPair(IndexedEntity first, IndexedEntity second) {
		super.onPair(first, second);
		Position player = this.game.world.player.movement.head();
		// Coordinates are compared exactly, so only a pair whose first entity is at the player's
		// head is reported.
		if (player.posX == first.posX && player.posY == first.posY) {
			((TutorialController)this.game.session.scene).onItemCollected(((ItemEntity)second).itemType);
		}

	}

	@Override
	public void onTweenEnd(FoodPill obj) {
	}

	@Override
	public void advanceEntities() {
	}

	public SparseArray<ItemEntity> getItems() {
		return this.items;
	}

	public void clearItems() {
		for(int i = 0; i < this.items.size(); ++i) {
			ItemEntity item = this.items.valueAt(i);
			// Each item is taken out of the map data before the array is emptied, so none is left
			// on the map.
			this.game.mapData.remove(item);
		}

		this.items.clear();
	}
}
