/*
 * Describes a lottery activity: its title, time window, single and ten-draw prices, currency type
 * and prize list, parsed with Gson from "lottery_config".
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class LotteryConfig {
    public String title;
    public String desc;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("price_one")
    public int priceOne;
    @SerializedName("price_ten")
    public int priceTen;
    @SerializedName("currency_type")
    public int currencyType;
    /**
     * The JSON key "reward" maps to prizeList, and the initializer keeps the list non-null when
     * the key is absent.
     */
    @SerializedName("reward")
    public ArrayList<RewardInfo> prizeList = new ArrayList<>();

    public LotteryConfig() {
    }


    public static LotteryConfig parseLottery(JsonObject jsonObject, Gson gson) {
        // Starting from an empty config means a missing "lottery_config" key still yields a usable
        // object.
        LotteryConfig config = new LotteryConfig();
        if (jsonObject.has("lottery_config")) {
            config = gson.fromJson(jsonObject.get("lottery_config"), LotteryConfig.class);
        }
        return config;
    }
}
