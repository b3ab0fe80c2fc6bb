/*
 * Steering for tutorial enemies. While not eating, the snake steers off a wall if it can;
 * otherwise it heads for the player's head with turbo until within distance 1.
 */
package com.talvavia.snake.agame.tutorial.mode;

import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.agame.game.entity.Position;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.ai.SnakeAi;
import com.talvavia.snake.game.geom.MathUtil;

public class TutorialChaseAi extends SnakeAi {
	public TutorialChaseAi(Snake snake) {
		super(snake);
	}

	@Override
	public boolean think() {
		return !this.player.state.eating && (this.steerFromWall() || this.steerToPlayer());
	}

	protected boolean steerToPlayer() {
		if (this.player.state.eating) {
			return false;
		} else {
			Position head = this.player.movement.head();
			Position target = this.player.game.world.player.movement.head();
			// Example: head (0,0) and player (3,4) give distance 5, so the heading becomes
			// polarAngle(3,4) with turbo on. At distance 1 or less, turbo goes off.
			if (MathUtil.distance(head, target) > 1.0D) {
				double dx = target.posX - head.posX;
				double dy = target.posY - head.posY;
				this.player.inputController.setTargetHeading(Viewport.polarAngle(dx, dy));
				this.player.enableTurbo();
				return true;
			} else {
				this.player.disableTurbo();
				return false;
			}
		}
	}
}
