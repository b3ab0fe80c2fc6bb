/*
 * Tests whether a snake's head circle touches the square inscribed in another entity's circle, and
 * on contact marks the head's snake as struck unless it is immune, phased or invincible.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class BoundsCollisionRule implements CollisionRule
{
    private static final double SQRT2 = Math.sqrt(2);
    private Rect2 box = new Rect2();
    private Sprite probe = new Sprite();

    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        // the square inscribed in the other's circle, tested against our head's circle
        double d = other.scale / SQRT2;
        // With scale 1.0, d is about 0.707, so the box is about 1.414 wide; top is posY + d
        // because top lies above bottom here.
        box.set(other.posX - d, other.posY + d, other.posX + d, other.posY - d);
        probe.posX = unit.posX;
        probe.posY = unit.posY;
        probe.scale = unit.owner.movement.segmentSpacing;
        return GeometryUtils.circleIntersectsRect(box, probe);
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        // Protected snakes still return 1, so scanNode removes the other entity.
        if (unit.owner.state.isImmune() || unit.owner.skill.isPhased() || unit.owner.skill.isInvincible())
            return 1;

        // Collision type 32 at the other's center with no killer; returning 2 stops the search.
        unit.owner.state.collidable = false;
        unit.owner.alive = true;
        unit.owner.collisionType = 32;
        unit.owner.pendingX = other.posX;
        unit.owner.pendingY = other.posY;
        unit.owner.killer = null;
        return 2;
    }
}
