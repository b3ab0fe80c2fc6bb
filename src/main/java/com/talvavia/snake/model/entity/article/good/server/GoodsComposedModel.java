/*
 * Read-only holder of an item id, which Gson fills from the key item_id, and a type code.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.annotations.SerializedName;

public class GoodsComposedModel {
    @SerializedName("item_id")
    private int itemId;
    private int type;

    public int getItemId() {
        return itemId;
    }

    public int getType() {
        return type;
    }
}
