/*
 * Gson maps the JSON keys tag_id and tag_name onto tagId and tagName.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;

public class HeadBoxTag {
    @SerializedName("tag_id")
    public int tagId;
    @SerializedName("tag_name")
    public String tagName;
}
