package com.talvavia.snake.module.home.main.callback;

import com.talvavia.snake.model.entity.activity.home.BaseActiveInfo;

/**
 * 活动通知对象
 */
public interface ActiveInfoListener<T extends BaseActiveInfo> {
    /**
     * 点击活动入口
     */
    void handleClick(T active);

    /**
     * 是否允许使用活动数据
     */
    boolean isReady();
}
