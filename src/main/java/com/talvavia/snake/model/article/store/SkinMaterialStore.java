/*
 * Exposes one shared cache of skin material articles, built on NumArticleCache with material info
 * and skin material model types.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.NumArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;

public class SkinMaterialStore extends NumArticleCache<MaterialInfoModel, SkinMaterialModel> {

    private static class SkinMaterialStoreHolder {
        final static SkinMaterialStore instance = new SkinMaterialStore();
    }

    /**
     * Returns the shared instance, which the nested holder creates once on first use.
     */
    public static SkinMaterialStore reorderByIds() {
        return SkinMaterialStoreHolder.instance;
    }
}
