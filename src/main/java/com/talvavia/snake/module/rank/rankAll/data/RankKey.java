package com.talvavia.snake.module.rank.rankAll.data;

public class RankKey {
    public int second;
    public int first;

    public void copyFrom(RankKey key) {
        if (key != null) {
            this.second = key.second;
            this.first = key.first;
        }
    }

    /**
     * hashCode is not overridden, so two keys that are equal here can still hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RankKey)) {
            return false;
        }

        boolean s = this.second == ((RankKey) o).second;
        boolean f = this.first == ((RankKey) o).first;

        return s && f;
    }
}
