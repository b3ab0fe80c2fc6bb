/*
 * Caches prop articles and lists the props that carry a price of a given type. ensureLoaded builds
 * a fresh filtered list on each call, using price type 6.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.NumArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

import java.util.ArrayList;

public class PropStore extends NumArticleCache<PropInfoModel, PropModel> {

    private static class PropStoreHolder {
        final static PropStore instance = new PropStore();
    }

    public static PropStore reorderByIds() {
        return PropStoreHolder.instance;
    }

    /**
     * Keeps the order of getArticles. A prop is added once for each matching price entry, so a
     * prop with two prices of that type appears twice.
     */
    private ArrayList<PropModel> filterPropsByPriceType(int priceType) {
        ArrayList<PropModel> foundProps = new ArrayList<>();
        for (PropModel propModel : getArticles()) {
            for (PriceInfoModel price : propModel.getGoodInfoModel().getPriceInfos()) {
                if (price.type == priceType) {
                    foundProps.add(propModel);
                }
            }
        }
        return foundProps;
    }

    public ArrayList<PropModel> ensureLoaded() {
        // Builds a new list on each call rather than returning stored state.
        return filterPropsByPriceType(6);
    }
}
