/*
 * Supplies ArticleTypeRegistry with id 15, the pack cache, the list Type and the display name for
 * packs.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.PackStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;

import java.lang.reflect.Type;
import java.util.List;

public class PackType implements ArticleType {
    @Override
    public int getTypeId() {
        return 15;
    }

    @Override
    public ArticleCache getRepository() {
        // Asks PackStore on every call; nothing is held in this class.
        return PackStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous TypeToken subclass keeps List<PackModel> past type erasure.
        return new TypeToken<List<PackModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "礼包";
    }
}
