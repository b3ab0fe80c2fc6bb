/*
 * Holds a cheer result read by Gson: total fame, fame just added, diamonds remaining and the
 * reward items granted.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class RaceCheerReward {

    @SerializedName("fame")
    public long fame;

    @SerializedName("add_fame")
    public int add_fame;

    @SerializedName("remain_diamond")
    public int remain_diamond;

    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();


}
