/*
 * Lets a head pick up orbiting power-ups, applying them to the snake fixed at construction. Only
 * kinds 3 and 4 are taken and removed; applyPowerUp reads the tween's slot bits in a fixed order,
 * applies the first match and shows a matching expression.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.GameConstants;
import com.talvavia.snake.agame.game.ai.Snake;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.OrbitTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class PowerUpRule implements CollisionRule
{
    /**
     * Receives every effect, whichever snake's head made contact.
     */
    protected Snake owner;

    public PowerUpRule(Snake owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        // Spacing 0.2 and scale 0.15 give a reach of 0.5.
        double powerupSize = unit.owner.movement.segmentSpacing + (other.scale * 2.0);
        return distance < powerupSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        OrbitTween tween = (OrbitTween) other;
        if (tween.kind == 3 || tween.kind == 4)
        {
            // Returns 1 even when no slot bit matches, so the tween is still removed.
            applyPowerUp(tween);
            return 1;
        }
        else
        {
            return 0;
        }
    }

    protected void applyPowerUp(OrbitTween targetTween)
    {
        // First set bit wins: a slot with both 0x20000 and 0x2000 only grants the shield.
        if ((targetTween.slot & 0x20000) > 0) {
            owner.skill.shieldType = GameConstants.SHIELD_TYPE;
            owner.game.expressionRenderer.addExpression(owner, 3);
        } else if ((targetTween.slot & 0x2000) > 0) {
            owner.skill.speedBoost = GameConstants.SPEED_BOOST;
            owner.game.expressionRenderer.addExpression(owner, 8);
        } else if ((targetTween.slot & 0x100000) > 0) {
            owner.skill.magnetActive = true;
            owner.game.expressionRenderer.addExpression(owner, 7);
        } else if ((targetTween.slot & 0x40000) > 0) {
            // Changes the zoom of the game's shared camera.
            owner.game.view.camera.setZoom((float) GameConstants.ZOOM_SCALE);
            owner.game.expressionRenderer.addExpression(owner, 2);
        } else if ((targetTween.slot & 0x4000) > 0) {
            owner.onDropReward(targetTween);
            owner.game.expressionRenderer.addExpression(owner, 5);
        } else if ((targetTween.slot & 0x10000) > 0) {
            owner.addScore(GameConstants.SCORE_BONUS);
            owner.game.expressionRenderer.addExpression(owner, 9);
        } else if ((targetTween.slot & 0x1000) > 0) {
            owner.skill.ghostType = GameConstants.GHOST_TYPE;
            owner.game.expressionRenderer.addExpression(owner, 4);
        } else if ((targetTween.slot & 0x80000) > 0) {
            owner.skill.slowType = GameConstants.SLOW_TYPE;
            owner.game.expressionRenderer.addExpression(owner, 6);
        } else if ((targetTween.slot & 0x8000) > 0) {
            // Adds the tween's orbitCount to the snake's accumulated score.
            owner.state.scoreAccum += targetTween.orbitCount;
            owner.game.expressionRenderer.addExpression(owner, 1);
        }
    }
}
