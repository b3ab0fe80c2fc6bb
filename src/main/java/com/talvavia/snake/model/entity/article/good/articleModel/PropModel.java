/*
 * Prop article owned by count that looks up its matching AppleInfo by scanning the red-pack
 * entries of the global ConfigManager order config for one whose goods_id equals this article's
 * id.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.good.articleInfo.PropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongCountableBaseModel;
import com.talvavia.snake.model.store.ConfigManager;

/**
 * 道具
 */
public class PropModel extends BelongCountableBaseModel<PropInfoModel> {

    public AppleInfo getAppleInfo(){
        for(AppleInfo redPackInfo:ConfigManager.getInstance().config.orderConfig.redPackInfos){
            // The first match wins; null comes back when no entry matches.
            if(redPackInfo.goods_id ==this.getId()){
                return redPackInfo;
            }
        }
        return null;
    }
    @Override
    public int getItemType() {
        return 7;
    }
}
