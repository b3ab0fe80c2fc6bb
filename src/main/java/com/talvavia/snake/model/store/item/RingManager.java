/*
 * Sorts rings into two price categories and reports whether any ring in a category still has a NEW
 * tag, reading the ring list from RingStore.reorderByIds() on each call. Category 1 holds rings
 * not priced solely by one type-3 price. Category 2 holds rings with any type-3 price, so a ring
 * priced by types 3 and 1 belongs to both.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.article.store.RingStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring store coordinator.
 * Delegates data access to RingStore.
 */
public class RingManager {

    private static class Holder {
        static final RingManager INSTANCE = new RingManager();
    }

    public static RingManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * False only when the ring has exactly one price and it is type 3: prices [3] give false, [1]
     * gives true, [3, 1] gives true, and no prices at all gives true.
     */
    private boolean isOtherPriceType(RingModel ringModel) {
        boolean null小喇叭 = true;
        for (PriceInfoModel priceInfoModel : ringModel.getGoodInfoModel().getPriceInfos()) {
            if (priceInfoModel.type == 3) {
                null小喇叭 = false;
            }
        }
        return ringModel.getGoodInfoModel().getPriceInfos().size() != 1 || null小喇叭;
    }

    private boolean hasType3Price(RingModel ringModel) {
        for (PriceInfoModel priceInfoModel : ringModel.getGoodInfoModel().getPriceInfos()) {
            if (priceInfoModel.type == 3) {
                return true;
            }
        }
        return false;
    }

    public RingModel getRingModel(int id) {
        return RingStore.reorderByIds().getArticle(id);
    }

    /**
     * True when every price type is 1, 2, 3 or 10, including for a ring with no prices.
     */
    public boolean hasOnlyPurchasableTypes(RingModel ringModel) {
        boolean result = true;
        for (PriceInfoModel priceInfoModel : ringModel.getGoodInfoModel().getPriceInfos()) {
            if (priceInfoModel.type != 1 && priceInfoModel.type != 2 && priceInfoModel.type != 3 && priceInfoModel.type != 10) {
                result = false;
            }
        }
        return result;
    }

    public void clearNewTags() {
        // Resets tags on every ring, not only on those that hasNewRing(1) checks.
        NewTagHelper.resetNewTag(RingStore.reorderByIds().getArticles());
    }

    public boolean hasNewRing(int type) {
        List<RingModel> allRings = RingStore.reorderByIds().getArticles();
        for (RingModel ringModel : allRings) {
            // && binds tighter than ||, so this reads as (type 1 and category 1) or (type 2 and
            // category 2); any other type returns false.
            if ((type == 1) && isOtherPriceType(ringModel) || (type == 2) && hasType3Price(ringModel)) {
                if (ringModel.isNew()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<RingModel> getRings() {
        return RingStore.reorderByIds().getArticles();
    }

    /**
     * Types other than 1 and 2 yield an empty list; each call returns a new list.
     */
    public List<RingModel> getRingsByType(int type) {
        List<RingModel> allRings = RingStore.reorderByIds().getArticles();
        List<RingModel> otherRings = new ArrayList<>();
        for (RingModel ringModel : allRings) {
            if ((type == 1) && isOtherPriceType(ringModel)) {
                otherRings.add(ringModel);
            } else if ((type == 2) && hasType3Price(ringModel)) {
                otherRings.add(ringModel);
            }
        }
        return otherRings;
    }
}
