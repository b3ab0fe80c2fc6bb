/*
 * Contract for ownership records: a belongMe check and a clear that resets state.
 */
package com.talvavia.snake.model.entity.article.good.belongInfo;

public interface BaseBelongInfoModel {
    /**
     * 是否属于自己
     */
    boolean belongMe();

    void clear();
}
