package com.talvavia.snake.model.entity.article.good.constants;

public interface Constants {
    /**
     * Sentinel for an absent item id.
     */
    int InvalidId = -1;
    int Active = 1; // item active状态正常时的值
    int Inactive = 0; //  item active状态,已下架的值
}
