/*
 * Gives the registry id 6 for this kind, with its cache taken from MaterialStore, a
 * KSMaterialModel list Type and a display name.
 */
package com.talvavia.snake.model.good.type;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.store.MaterialStore;
import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.KSMaterialModel;

import java.lang.reflect.Type;
import java.util.List;

public class KsMaterialType implements ArticleType {
    @Override
    public int getTypeId() {
        return 6;
    }

    @Override
    public ArticleCache getRepository() {
        // Calls MaterialStore anew on each request rather than keeping a field.
        return MaterialStore.reorderByIds();
    }

    @Override
    public Type getItemType() {
        // The anonymous subclass preserves the List<KSMaterialModel> argument that type erasure
        // would drop.
        return new TypeToken<List<KSMaterialModel>>() {
        }.getType();
    }

    @Override
    public String getName() {
        return "击杀效果碎片";
    }
}
