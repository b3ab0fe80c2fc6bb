/*
 * Grants the head's snake a power-up on reaching another entity, which is then removed from the
 * tree.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class ShoveCollisionRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Spacing 0.1 gives 0.19, or 0.665 when doubled.
        double shoveSize =
                0.09 + unit.owner.movement.segmentSpacing;
        double bonus = unit.owner.skill.isDoubled() ? 3.5 : 1.0;
        return distance < bonus * shoveSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        unit.owner.applyPowerUp();
        return 1;
    }
}
