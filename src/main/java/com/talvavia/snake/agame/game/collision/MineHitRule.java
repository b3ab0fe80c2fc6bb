/*
 * Lets another snake's mine hit a snake's head: unless invincible or phased, the head's snake is
 * marked hit and the mine's owner credited.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.TargetTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class MineHitRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Reach is spacing plus the mine's scale: 0.2 and 0.3 give 0.5.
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
            TargetTween mine = (TargetTween) other;
            // A snake's own mines never hit it.
            if (mine.owner == unit.owner)
            {
                return 0;
            }
            else
            {
                // Collision type 64 at the mine's center with its owner as killer; returning 2
                // stops the search and leaves the mine indexed.
                unit.owner.state.collidable = false;
                unit.owner.alive = true;
                unit.owner.collisionType = 64;
                unit.owner.pendingX = other.posX;
                unit.owner.pendingY = other.posY;
                unit.owner.killer = other.owner;
                mine.owner.onBodyCollision(unit.owner);
                return 2;
            }
        }
    }
}
