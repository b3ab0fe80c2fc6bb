/*
 * Base for articles owned by count, whose getter creates a NumBaseBelongInfoModel on first access,
 * so it never returns null and later calls share that one object.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;

/**
 * 按数量计算所有权的物品的基类
 */
public abstract class BelongCountableBaseModel<BaseInfo> extends ArticleBaseModel<BaseInfo, NumBaseBelongInfoModel> {

    @Override
    public NumBaseBelongInfoModel getBelongInfo() {
        if (belongInfo == null) {
            belongInfo = new NumBaseBelongInfoModel();
        }
        return super.getBelongInfo();
    }

}
