package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Store goods; the list stays empty when "goods_list" is absent.
 */
public class BetStoreModel {

    @SerializedName("goods_list")
    public ArrayList<BetGoodModel> betGoodModels = new ArrayList<BetGoodModel>();
}
