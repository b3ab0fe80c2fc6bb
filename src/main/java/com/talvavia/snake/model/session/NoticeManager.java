/*
 * Singleton notice data model whose caching comes from CachedJsonModel under the "notice.a" key.
 * It is created lazily on the first getInstance call, and resetAccumulatedTime clears its counter.
 */
package com.talvavia.snake.model.session;

import com.talvavia.snake.model.logic.CachedJsonModel;

/**
 * 游戏公告数据管理
 */
public class NoticeManager extends CachedJsonModel {

    private long lastUpdateTime = 0L;
    private long accumulatedTime = 0L;

    private NoticeManager() {
    }

    private static NoticeManager INSTANCE;

    public static NoticeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NoticeManager();
        }
        return INSTANCE;
    }

    @Override
    public String getCacheKey() {
        return "notice.a";
    }

    public void resetAccumulatedTime() {
        accumulatedTime = 0L;
    }
}
