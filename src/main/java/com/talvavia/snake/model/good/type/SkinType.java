/*
 * Supplies id 3, a show type in the registry, along with a cache drawn from OwnedSkinStore, the
 * list Type and the display name.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;

import java.lang.reflect.Type;
import java.util.List;

public class SkinType implements ArticleType {
    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    public ArticleCache getRepository() {
        // Reads OwnedSkinStore on every call rather than holding a field.
        return OwnedSkinStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous TypeToken subclass keeps the List<SkinModel> argument past type erasure.
        return new TypeToken<List<SkinModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "皮肤";
    }
}
