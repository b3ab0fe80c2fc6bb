/*
 * Gives ArticleTypeRegistry the id 24, the cache, the list Type and the display name of the
 * card-bag article kind.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.CardBagStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;

import java.lang.reflect.Type;
import java.util.List;

public class CardBagType implements ArticleType {
    @Override
    public int getTypeId() {
        return 24;
    }

    @Override
    public ArticleCache getRepository() {
        // Asks CardBagStore anew on every call; this class keeps no reference.
        return CardBagStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous subclass keeps the generic List<CardBagModel> argument that type erasure
        // would otherwise drop.
        return new TypeToken<List<CardBagModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "寻宝卡包";
    }
}
