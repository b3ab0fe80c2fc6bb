/*
 * Ownership states: 0 not owned, 1 owned for good, 2 time-limited.
 */
package com.talvavia.snake.model.entity.article.good.constants;

public interface GoodsBelongType {
    int GOODS_BELONG_TYPE_UNOWN = 0;
    int GOODS_BELONG_TYPE_NORMAL = 1;
    int GOODS_BELONG_TYPE_LIMIT = 2;
}
