/*
 * Exposes one shared cache of material articles, built on NumArticleCache with material info and
 * KS material model types.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.NumArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;

public class MaterialStore extends NumArticleCache<MaterialInfoModel, KSMaterialModel> {

    private static class MaterialStoreHolder {
        final static MaterialStore instance = new MaterialStore();
    }

    /**
     * Returns the shared instance, which the nested holder class creates once on first use.
     */
    public static MaterialStore reorderByIds() {
        return MaterialStoreHolder.instance;
    }
}
