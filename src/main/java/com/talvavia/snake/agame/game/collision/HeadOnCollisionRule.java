/*
 * Settles contact between a snake's head and another snake's segment, choosing which snake is
 * marked hit from invincibility, bump and phase state and, head to head, from distances to each
 * neck. The other entity is never removed: 0 keeps searching, 2 stops.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class HeadOnCollisionRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Contact needs under 0.8 of both spacings summed: 0.2 and 0.3 give 0.4.
        double headSize = (unit.owner.movement.segmentSpacing + other.owner.movement.segmentSpacing) * 0.8;
        return distance < headSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        if ((unit.owner.state.bumpable && other.owner.state.bumpable) ||
                unit.owner.skill.isInvincible() ||
                other.owner.skill.isInvincible())
        {
            return 0;
        }
        else
        {
            // 2 stops the unit's search; branches marking only the other snake reset it to 0.
            int result = 2;
            if (unit.owner.skill.isPhased() && !other.owner.skill.isPhased())
            {
                // pushBack marks its second argument's snake, so the other snake is hit and the
                // unit's snake credited.
                pushBack(unit, other);
                unit.owner.onBodyCollision(other.owner);
                result = 0;
            }
            else if (!unit.owner.skill.isPhased() && other.owner.skill.isPhased())
            {
                pushBack(other, unit);
                other.owner.onBodyCollision(unit.owner);
            }
            else if (other == other.owner.movement.head())
            {
                // head against head: compare each head's distance to the other snake's neck
                double distanceFromUnit = GeometryUtils.distanceBetween(unit, other.owner.movement.secondSegment());
                // Head at (0,0), their neck at (0.3,0), our neck at (-0.3,0), their head at
                // (0.2,0): 0.3 < 0.5, so our snake is marked.
                double distanceFromOther = GeometryUtils.distanceBetween(unit.owner.movement.secondSegment(), other);
                if (distanceFromUnit < distanceFromOther)
                {
                    pushBack(other, unit);
                    other.owner.onBodyCollision(unit.owner);
                }
                else if (distanceFromUnit > distanceFromOther)
                {
                    pushBack(unit, other);
                    unit.owner.onBodyCollision(other.owner);
                    result = 0;
                }
                else
                {
                    // equal distances, so both snakes are marked
                    pushBack(unit, other);
                    pushBack(other, unit);
                }
            }
            else
            {
                // we ran into their body, so our snake is marked
                pushBack(other, unit);
                other.owner.onBodyCollision(unit.owner);
            }
            return result;
        }
    }

    /**
     * Marks the collidee's snake as hit: not collidable, collision type 1, pending position at the
     * collider, collider's snake as killer.
     */
    private void pushBack(IndexedEntity collider, IndexedEntity collidee)
    {
        collidee.owner.state.collidable = false;
        collidee.owner.alive = true;
        collidee.owner.collisionType = 1;
        collidee.owner.pendingX = collider.posX;
        collidee.owner.pendingY = collider.posY;
        collidee.owner.killer = collider.owner;
    }
}
