/*
 * Exposes one shared cache of ring articles, built on NumArticleCache with ring info and model
 * types.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.NumArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;

public class RingStore extends NumArticleCache<RingInfoModel, RingModel> {

    private static class RingStoreHolder {
        final static RingStore instance = new RingStore();
    }

    /**
     * Returns the shared instance, which the nested holder creates on first access.
     */
    public static RingStore reorderByIds() {
        return RingStoreHolder.instance;
    }
}
