/*
 * Gson-mapped item the user holds inside an activity: its id, name, count, image and intro.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

/**
 * 活动里的中间件
 */

public class ActivityMiddleware {
    @SerializedName("middle_item_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("count")
    public int count;

    @SerializedName("imgurl")
    public String imageUrl;

    @SerializedName("intro")
    public String intro;

    /**
     * Empty means only a null or empty id; a zero count with an id still counts as present.
     */
    public boolean isEmpty() {
        return this.id == null || "".equals(this.id);
    }
}
