/*
 * Gives the registry id 7, the prop cache, the PropModel list Type and a display name.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.PropStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;

import java.lang.reflect.Type;
import java.util.List;

public class PropType implements ArticleType {
    @Override
    public int getTypeId() {
        return 7;
    }

    @Override
    public ArticleCache getRepository() {
        // Fetches from PropStore on each call instead of storing a reference.
        return PropStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous subclass keeps the List<PropModel> argument that type erasure would drop.
        return new TypeToken<List<PropModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "道具";
    }
}
