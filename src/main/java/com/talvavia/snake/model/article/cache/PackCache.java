/*
 * Singleton, created lazily through its holder class, that overwrites the owned count of a pack in
 * PackStore; ids with no stored pack are ignored.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.article.store.PackStore;

public class PackCache {

    private static class PackHolder {
        private static PackCache instance = new PackCache();
    }

    public static PackCache getInstance() {
        return PackHolder.instance;
    }

    public void setPackCount(int item_id, int count) {
        PackModel model = PackStore.reorderByIds().getArticle(item_id);
        if (model == null) return;
        model.getBelongInfo().setCount(count);
    }
}
