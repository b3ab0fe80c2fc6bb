package com.talvavia.snake.model.entity.article.good.belongInfo;

/**
 * Ownership by count, for articles held in numbers (chips, props, gifts...): owned while the count
 * is above zero.
 */
public class NumBaseBelongInfoModel implements BaseBelongInfoModel {
    private int count;

    @Override
    public boolean belongMe() {
        return count > 0;
    }

    @Override
    public void clear() {
        this.count = 0;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void add(int count) {
        this.count += count;
    }
}
