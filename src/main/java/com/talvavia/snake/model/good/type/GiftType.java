/*
 * Supplies ArticleTypeRegistry with id 9, the gift cache, the list Type and the display name for
 * gifts.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.GiftStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;

import java.lang.reflect.Type;
import java.util.List;

public class GiftType implements ArticleType {
    @Override
    public int getTypeId() {
        return 9;
    }

    @Override
    public ArticleCache getRepository() {
        // Fetches from GiftStore on each call instead of holding a field.
        return GiftStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous TypeToken subclass preserves List<GiftModel> past type erasure.
        return new TypeToken<List<GiftModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "礼物";
    }
}
