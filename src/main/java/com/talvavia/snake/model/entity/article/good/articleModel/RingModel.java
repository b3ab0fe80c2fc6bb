/*
 * Ring article owned by count, with two lookups over the goods price list that each take the first
 * entry of the asked price type: one gives the list amount, the other the discounted amount.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.RingInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;

/**
 * 头戴物
 */
public class RingModel extends BelongCountableBaseModel<RingInfoModel> {

    @Override
    public int getItemType() {
        return 17;
    }

    public int getOriginalCost(int type){
        for (PriceInfoModel priceInfoModel : getGoodInfoModel().getPriceInfos()) {
            if (priceInfoModel.type == type) {
                return priceInfoModel.num;
            }
        }
        // A price type with no entry gives 0 rather than failing.
        return 0;
    }

    public int getCost(int type) {
        for (PriceInfoModel priceInfoModel : getGoodInfoModel().getPriceInfos()) {
            if (priceInfoModel.type == type) {
                // Zero means no discount; otherwise discount is a percentage with integer
                // division, so num 150 at 33 gives 150*33/100 = 49, rounded down.
                if (priceInfoModel.discount == 0) {
                    return priceInfoModel.num;
                } else {
                    return priceInfoModel.num * priceInfoModel.discount / 100;
                }
            }
        }
        return 0;
    }
}
