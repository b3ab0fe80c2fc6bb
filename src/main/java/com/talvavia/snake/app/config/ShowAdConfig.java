/*
 * Reads the optional "show_ad_config" object with Gson into a list of AdRewardModel entries and an
 * optional lottie URL.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShowAdConfig {

    @SerializedName("snake_coin_ad_config")
    public List<AdRewardModel> adRewardModels = new ArrayList<>();


    @SerializedName("single_add_buff_ui")
    public String adBufLottieUrl;


    public static ShowAdConfig parseFromConfigJson(JsonObject jsonObject, Gson gson) {
        ShowAdConfig showAdConfig = new ShowAdConfig();
        // With no key, the caller gets a fresh instance with an empty reward list and a null
        // adBufLottieUrl rather than null.
        if (!jsonObject.has("show_ad_config")) return showAdConfig;
        JsonObject configData = jsonObject.get("show_ad_config").getAsJsonObject();
        showAdConfig = gson.fromJson(configData, ShowAdConfig.class);
        return showAdConfig;
    }

    public static class AdRewardModel {

        public int type;

        public int index;

        /**
         * 获取奖励数量
         */
        public int num;

        /**
         * 按钮冷却时间，秒为单位
         */
        @SerializedName("cold_time")
        public int coldTime;


    }
}
