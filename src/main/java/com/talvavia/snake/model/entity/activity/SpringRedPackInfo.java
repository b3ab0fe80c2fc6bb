/*
 * Holds a red-pack result code and a diamond count, bound to JSON keys by Gson.
 */
package com.talvavia.snake.model.entity.activity;

import com.google.gson.annotations.SerializedName;

public class SpringRedPackInfo {

    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_OPENED = 2;//已领取

    @SerializedName("type")
    public int type;

    @SerializedName("diamond")
    public int diamond;

}
