/*
 * Supplies id 5, one of the registry's two show types, along with the kill-style cache, the list
 * Type and the display name.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;

import java.lang.reflect.Type;
import java.util.List;

public class KillStyleType implements ArticleType {
    @Override
    public int getTypeId() {
        return 5;
    }

    @Override
    public ArticleCache getRepository() {
        // Asks KillStyleStore on every call; this class stores no reference to it.
        return KillStyleStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous TypeToken subclass retains List<KillStyleModel> despite type erasure.
        return new TypeToken<List<KillStyleModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "击杀效果";
    }
}
