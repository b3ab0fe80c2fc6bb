/*
 * Base type for the charge-pack models: Gson fills its two image URL fields from the gif_imgurl
 * and bg_imgurl keys, and the subclasses add their own fields.
 */
package com.talvavia.snake.model.entity.article.reward;

import com.google.gson.annotations.SerializedName;

public class ChargePackBaseModel {

    @SerializedName("gif_imgurl")
    public String gif_imgurl;

    @SerializedName("bg_imgurl")
    public String bg_imgurl;

}
