/*
 * Rate list response; desc starts as an empty string, not null, when the key is absent.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BetRateResultModel {
    @SerializedName("rate_list")
    public ArrayList<BetRateModel> betRateModels = new ArrayList<BetRateModel>();

    public String desc = "";
}
