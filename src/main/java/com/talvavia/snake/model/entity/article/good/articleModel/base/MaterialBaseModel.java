package com.talvavia.snake.model.entity.article.good.articleModel.base;

import com.talvavia.snake.model.entity.article.good.articleInfo.MaterialInfoModel;

/**
 * 材料的基类
 */
public abstract class MaterialBaseModel extends BelongCountableBaseModel<MaterialInfoModel> {
}
