/*
 * Base for slot-indexed lists; getSlot returns null when items is unset or the index reaches its
 * size.
 */
package com.talvavia.snake.module.rank.rankAll.data;

import java.util.List;

public abstract class RankSlotList<T> {
    public List<T> items;

    public T getSlot(int type) {
        if (items == null || type >= items.size()) {
            return null;
        }

        return items.get(type);
    }
}
