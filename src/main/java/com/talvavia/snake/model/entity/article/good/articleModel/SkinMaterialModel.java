/*
 * Skin material article owned by count that only fixes its item type code, which the base new-tag
 * check reads.
 */
package com.talvavia.snake.model.entity.article.good.articleModel;

import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;

/**
 * 皮肤材料
 */
public class SkinMaterialModel extends MaterialBaseModel {

    @Override
    public int getItemType() {
        return 4;
    }
}
