/*
 * Process-wide singleton, created lazily on first getInstance through the nested holder class,
 * that pushes belong info onto card bag articles held in CardBagStore. setBelongInfos applies each
 * entry under its own item id, and ids without a stored article are skipped.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.entity.article.good.articleModel.CardBagModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.article.store.CardBagStore;

import java.util.List;

public class CardBagCache {

    private static class CardBagHolder {
        private static CardBagCache instance = new CardBagCache();
    }

    public static CardBagCache getInstance() {
        return CardBagCache.CardBagHolder.instance;
    }

    public void setBelongInfo(int item_id, CardBagBelongInfo belongInfo) {
        CardBagModel bagModel = CardBagStore.reorderByIds().getArticle(item_id);
        if (bagModel != null) {
            bagModel.setBelongInfo(belongInfo);
        }
    }

    public void setBelongInfos(List<CardBagBelongInfo> belongInfos) {
        for (CardBagBelongInfo belongInfo : belongInfos) {
            setBelongInfo(belongInfo.getItem_id(), belongInfo);
        }
    }

}
