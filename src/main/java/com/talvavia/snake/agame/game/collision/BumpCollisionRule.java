/*
 * Grants the head's snake a power-up when the head reaches another entity, which is then removed
 * from the tree.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class BumpCollisionRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Reach is 0.09 plus segment spacing, times 3.5 when doubled: spacing 0.2 gives 0.29, or
        // 1.015 doubled.
        double bumpSize = 0.09 + unit.owner.movement.segmentSpacing;
        double bonus = unit.owner.skill.isDoubled() ? 3.5 : 1.0;
        return distance < bonus * bumpSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        unit.owner.applyPowerUp();
        return 1;
    }
}
