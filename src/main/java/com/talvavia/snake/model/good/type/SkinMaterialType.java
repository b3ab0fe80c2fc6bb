/*
 * Gives the registry id 4 for this kind, with its cache from SkinMaterialStore, a
 * SkinMaterialModel list Type and a display name.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.SkinMaterialStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinMaterialModel;

import java.lang.reflect.Type;
import java.util.List;

public class SkinMaterialType implements ArticleType {
    @Override
    public int getTypeId() {
        return 4;
    }

    @Override
    public ArticleCache getRepository() {
        // Asks SkinMaterialStore anew on each call; no reference is kept here.
        return SkinMaterialStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous subclass preserves List<SkinMaterialModel> where type erasure would drop
        // it.
        return new TypeToken<List<SkinMaterialModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "皮肤碎片";
    }
}
