/*
 * Groups a list of ArticleBaseModel items under one integer type code, as plain public fields.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.List;

public class ProductListModel {
    public List<ArticleBaseModel> items;
    public int type;
}
