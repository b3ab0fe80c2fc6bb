/*
 * Holds a recommended good's id, read from the item_id key, and its type, with read-only getters.
 */
package com.talvavia.snake.model.entity.article.good;

import com.google.gson.annotations.SerializedName;

public class RecommandGoodConfig {
    @SerializedName("item_id")
    int id;
    int type;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
