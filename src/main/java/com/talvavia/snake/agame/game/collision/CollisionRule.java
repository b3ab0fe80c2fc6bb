/*
 * Two-step contract: matches tests contact, and resolve applies effects and returns flags, bit 1
 * to remove the other and bit 2 to stop the search.
 */
package com.talvavia.snake.agame.game.collision;

import com.talvavia.snake.agame.game.entity.IndexedEntity;

public interface CollisionRule
{
    public boolean matches(IndexedEntity unit, IndexedEntity other);

    public int resolve(IndexedEntity unit, IndexedEntity other);
}
