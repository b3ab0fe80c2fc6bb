/*
 * Result of placing a bet: the bet coins left, from bet_coin.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

public class BetResultModel {

    @SerializedName("bet_coin")
    public int betCoinLeft;

}
