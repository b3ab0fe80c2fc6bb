/*
 * Lets a snake's head eat a fruit within reach, handing it to the snake and having it removed from
 * the tree.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.ValueTween;
import com.talvavia.snake.agame.game.util.GeometryUtils;

public class FruitEatRule implements CollisionRule
{
    @Override
    public boolean matches(IndexedEntity unit, IndexedEntity other)
    {
        double distance = GeometryUtils.distanceBetween(unit, other);
        double radius = unit.owner.movement.segmentSpacing;
        // This is four segment spacings: spacing 0.2 gives 0.6 + 0.2 = 0.8, or 2.8 when doubled.
        double fruitSize =
                unit.owner.movement.segmentSpacing * 1.5 * 2.0 + radius;
        double bonus = unit.owner.skill.isDoubled() ? 3.5 : 1.0;
        return distance < bonus * fruitSize;
    }

    @Override
    public int resolve(IndexedEntity unit, IndexedEntity other)
    {
        // The other entity must be a ValueTween or the cast throws.
        unit.owner.onFoodEaten((ValueTween) other);
        return 1;
    }
}
