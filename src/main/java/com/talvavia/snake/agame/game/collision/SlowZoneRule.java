/*
 * Changes a snake's speed while its head lies inside a rectangle centered on a pair tween, with
 * half-width valueA and half-height valueB.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.PairTween;

public class SlowZoneRule implements CollisionRule
{
    /**
     * Rebuilt on every matches call.
     */
    private Rect2 box = new Rect2();

    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        PairTween pairTween = (PairTween) other;
        box.set(
                pairTween.posX - pairTween.valueA,
                pairTween.posY + pairTween.valueB,
                pairTween.posX + pairTween.valueA,
                pairTween.posY - pairTween.valueB
        );
        // contains is false for an empty box, so a zero valueA or valueB never matches.
        return box.contains(unit.posX, unit.posY);
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        PairTween pairTween = (PairTween) other;
        if (pairTween.pairCount == 1) {
            unit.owner.skill.speedScale = 0.5;
            unit.owner.skill.speedTarget = 1.0;
            unit.owner.skill.speedStep = 0.5;
        } else if (pairTween.pairCount == 2) {
            unit.owner.skill.speedScale = 1.0;
            unit.owner.skill.speedTarget = 2.0;
            unit.owner.skill.speedStep = -0.5;
        }
        // 0 keeps the zone indexed and the search going; pairCount values other than 1 or 2 change
        // nothing.
        return 0;
    }
}
