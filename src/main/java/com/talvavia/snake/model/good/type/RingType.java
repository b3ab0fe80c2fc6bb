/*
 * Supplies ArticleTypeRegistry with id 17, the ring cache, the list Type and the display name for
 * rings.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.RingStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;

import java.lang.reflect.Type;
import java.util.List;

public class RingType implements ArticleType {
    @Override
    public int getTypeId() {
        return 17;
    }

    @Override
    public ArticleCache getRepository() {
        // Calls RingStore again on every request; this class caches nothing.
        return RingStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous TypeToken subclass retains List<RingModel> despite type erasure.
        return new TypeToken<List<RingModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "戒指";
    }
}
