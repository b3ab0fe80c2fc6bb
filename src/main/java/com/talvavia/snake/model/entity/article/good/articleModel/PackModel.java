/*
 * Bundle pack article owned by count that can tell whether its purchase limit has been reached.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleInfo.PackInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;

/**
 * 组合礼包
 */
public class PackModel extends BelongCountableBaseModel<PackInfoModel> {

    @Override
    public int getItemType() {
        return 15;
    }

    public boolean hasReachMaxCanBuyTimes(){
        // With no buy limit it never reports reached; with a limit of 3, an owned count of 3
        // already counts as reached.
        if(getGoodInfoModel().isBuyLimit()){
            return getBelongInfo().getCount()>=getGoodInfoModel().getBuy_limit();
        }
        return false;
    }
}
