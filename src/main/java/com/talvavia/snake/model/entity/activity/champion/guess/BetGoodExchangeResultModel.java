/*
 * Result of exchanging a bet-store good: the rewards granted and the bet coins left, from the
 * reward and bet_coin keys.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class BetGoodExchangeResultModel {

    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();

    @SerializedName("bet_coin")
    public int remainBetCoin;
}
