/*
 * Exposes one shared cache of gift articles, built on NumArticleCache with gift info and model
 * types.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.NumArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.GiftInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;

public class GiftStore extends NumArticleCache<GiftInfoModel, GiftModel> {

    private static class GiftStoreHolder {
        final static GiftStore instance = new GiftStore();
    }

    /**
     * Returns the shared instance, which the nested holder creates when it is first initialized.
     */
    public static GiftStore reorderByIds() {
        return GiftStoreHolder.instance;
    }
}
