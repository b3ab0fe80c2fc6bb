/*
 * Article owned by count that only fixes its item type code, which the base new-tag check reads.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

/**
 * 击杀特效材料
 */
public class KSMaterialModel extends MaterialBaseModel {

    @Override
    public int getItemType() {
        return 6;
    }
}
