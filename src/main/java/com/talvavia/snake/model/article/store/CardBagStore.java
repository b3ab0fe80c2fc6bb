/*
 * Exposes one shared cache of card bag articles, built on ArticleCache with its info, belong-info
 * and model types.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.ArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.CardBagInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;

public class CardBagStore extends ArticleCache<CardBagInfoModel, CardBagBelongInfo, CardBagModel> {

    private static class CardBagStoreHolder {
        final static CardBagStore instance = new CardBagStore();
    }

    /**
     * Returns the shared instance and reorders nothing. The holder class creates the instance the
     * first time it is touched, and the JVM runs that initialization once.
     */
    public static CardBagStore reorderByIds() {
        return CardBagStoreHolder.instance;
    }
}
