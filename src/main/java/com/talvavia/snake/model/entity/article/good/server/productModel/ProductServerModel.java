/*
 * Server store payload with items, properties, sort lists and a version. update_type starts at 0,
 * equal to UpdateForce, so an absent value reports a full update.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.JsonArray;

import java.util.List;

public class ProductServerModel {
    public static final int UpdateForce = 0;
    public List<ProductListModel> itemListModel;
    public JsonArray item_list;
    public ProductPropertyModel property;
    public List<ArticleSortServerModel> sort_list;
    public int store_version;

    private int update_type = 0;

    public boolean isUpdateAll() {
        return update_type == UpdateForce;
    }
}
