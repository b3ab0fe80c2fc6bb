/*
 * Lets another snake's pulse hit a snake's head: unless invincible or phased, the head's snake is
 * marked hit and the pulse's owner credited.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.PulseTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class ProjectileHitRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Reach is spacing plus the pulse's scale: 0.2 and 0.1 give 0.3.
        double pulseSize = unit.owner.movement.segmentSpacing + other.scale;
        return distance < pulseSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        if (unit.owner.skill.isInvincible())
        {
            return 0;
        }
        else if (unit.owner.skill.isPhased())
        {
            return 0;
        }
        else
        {
            PulseTween pulse = (PulseTween) other;
            // Pulses never hit the snake that owns them.
            if (pulse.owner == unit.owner)
            {
                return 0;
            }
            else
            {
                // Collision type 128 at the pulse's center with its owner as killer; returning 2
                // stops the search and leaves the pulse indexed.
                unit.owner.state.collidable = false;
                unit.owner.alive = true;
                unit.owner.collisionType = 128;
                unit.owner.pendingX = other.posX;
                unit.owner.pendingY = other.posY;
                unit.owner.killer = other.owner;
                pulse.owner.onBodyCollision(unit.owner);
                return 2;
            }
        }
    }
}
