/*
 * Base for usable articles, whose getter creates a UseableBaseBelongInfoModel on first access, so
 * it never returns null; a later setBelongInfo call replaces that shared instance.
 */
package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;

/**
 * 可使用的物品的基类
 */
public abstract class BelongUserableableBaseModel<BaseInfo> extends ArticleBaseModel<BaseInfo,UseableBaseBelongInfoModel> {

    @Override
    public UseableBaseBelongInfoModel getBelongInfo() {
        if (belongInfo == null) {
            belongInfo = new UseableBaseBelongInfoModel();
        }
        return super.getBelongInfo();
    }

}
