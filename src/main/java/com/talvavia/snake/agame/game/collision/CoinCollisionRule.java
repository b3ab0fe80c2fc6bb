/*
 * Lets a snake's head collect a coin within reach, passing it to the snake and having the coin
 * removed from the tree.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.Coin;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class CoinCollisionRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Reach is 0.08 plus segment spacing, times 3.5 when doubled; spacing 0.2 gives 0.28.
        double coinSize = 0.08 + unit.owner.movement.segmentSpacing;
        double bonus = unit.owner.skill.isDoubled() ? 3.5 : 1.0;
        return distance < bonus * coinSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        // The other entity must be a Coin or the cast throws.
        unit.owner.onPowerUp((Coin) other);
        return 1;
    }
}
