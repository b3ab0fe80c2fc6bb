/*
 * Exposes one shared cache of pack articles, built on NumArticleCache with pack info and model
 * types.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.NumArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;

public class PackStore extends NumArticleCache<PackInfoModel, PackModel> {

    private static class PackStoreHolder {
        final static PackStore instance = new PackStore();
    }

    /**
     * Returns the shared instance, which the nested holder creates on first access.
     */
    public static PackStore reorderByIds() {
        return PackStoreHolder.instance;
    }
}
