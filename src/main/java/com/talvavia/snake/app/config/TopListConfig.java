/*
 * Maps the required "top_list_config" object onto TopListConfig with Gson; a missing key makes
 * getAsJsonObject throw.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * config text
 */
public class TopListConfig {
    @SerializedName("clan_top_list_reset_tips")
    public String clanTip;

    @SerializedName("user_top_list_reset_tips")
    public String userTip;

    @SerializedName("province_list")
    public List<String> provinceList;

    public static TopListConfig parseSocialConfig(JsonObject jsonObject, Gson gson) {
        JsonObject configData = jsonObject.get("top_list_config").getAsJsonObject();
        return gson.fromJson(configData, TopListConfig.class);
    }
}
