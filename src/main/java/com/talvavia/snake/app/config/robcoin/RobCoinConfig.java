/*
 * Root Gson model of the happy-coin mode: race times, the low-income bonus, race venues, coin
 * exchange options and rank titles.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RobCoinConfig {

    //欢乐币主页
    @SerializedName("race_time_config")
    public RobCoinTime robCoinTime;//欢乐币结束时间

    @SerializedName("low_income_config")
    public LowGiftCoin lowGiftCoin;//收益低送欢乐币

    @SerializedName("race_config")
    public List<RobCoinSiteCate> robCoinSiteCateList;

    //欢乐币兑换
    @SerializedName("happycoin_list")
    public List<HappyCoinCate> happyCoinCateList;

    @SerializedName("title_config")
    public List<RobCoinTitle> robCoinTitleList;

    /**
     * Expects the given object to hold a "happy_mode_config" object. That sub-object is turned
     * back into a string and mapped onto this class.
     */
    public static RobCoinConfig parseRobCoinConfig(JsonObject jsonObject, Gson gson) {
        JsonObject config =jsonObject.getAsJsonObject("happy_mode_config");
        return gson.fromJson(config.toString(), RobCoinConfig.class);
    }

}
