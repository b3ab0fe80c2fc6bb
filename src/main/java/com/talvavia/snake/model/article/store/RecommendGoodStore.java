/*
 * Keeps one shared list of recommended good configs, using the list behaviour of ThreadSafeList.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.ThreadSafeList;
import com.talvavia.snake.model.entity.article.good.RecommandGoodConfig;

public class RecommendGoodStore extends ThreadSafeList<RecommandGoodConfig> {

    private static class RecommendGoodStoreHolder {
        final static RecommendGoodStore instance = new RecommendGoodStore();
    }

    /**
     * Returns the instance that the nested holder creates once, when it is first initialized.
     */
    public static RecommendGoodStore getInstance() {
        return RecommendGoodStoreHolder.instance;
    }
}
