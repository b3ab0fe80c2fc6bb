/*
 * Supplies id 12, which isNormalType excludes, along with the head-frame cache, the list Type and
 * the display name for the registry.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.HeadFrameStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;

import java.lang.reflect.Type;
import java.util.List;

public class HeadFrameType implements ArticleType {
    @Override
    public int getTypeId() {
        return 12;
    }

    @Override
    public ArticleCache getRepository() {
        // Calls HeadFrameStore again on every request; nothing is cached here.
        return HeadFrameStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous subclass keeps the List<HeadFrameModel> argument that type erasure would
        // drop.
        return new TypeToken<List<HeadFrameModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "头像框";
    }
}
