/*
 * Pairs a category, which RankBoard maps to a tab, with a subIndex mapped to a slot; copyFrom
 * copies both unless given null, and equals compares both fields.
 */
package com.talvavia.snake.module.rank.rankAll.data;

public class RankKey {
    public int subIndex;
    public int category;

    public void copyFrom(RankKey key) {
        if (key != null) {
            this.subIndex = key.subIndex;
            this.category = key.category;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RankKey)) {
            return false;
        }

        boolean s = this.subIndex == ((RankKey) o).subIndex;
        boolean f = this.category == ((RankKey) o).category;

        return s && f;
    }
}
