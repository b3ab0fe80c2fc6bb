/*
 * Gson-mapped settings for one gift quantity option: its count, charm and bless values, display
 * texts and animation config.
 */
package com.talvavia.snake.app.config.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftNumberConfig {

    public int num;
    public int charm;
    public int bless;

    @SerializedName("text_list")
    public List<String> textList;

    public GiftNumberAnimConfig anim;

}
