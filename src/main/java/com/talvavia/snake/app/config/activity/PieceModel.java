/*
 * Describes one collectible piece by its id and name, plus the image URLs of its normal and grey
 * pictures, mapped from JSON by Gson.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.annotations.SerializedName;

public class PieceModel {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("grey_imgurl")
    public String grey_imgurl;

}
