/*
 * Final reward result of a champion race: a state from the ChampionReward constants, the rank
 * reached, and reward items that start as an empty list.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 冠军赛最终奖励
 */

public class ChampionFinalRewardModel {
    /**
     * An unset state is 0, so a fresh model reads as ChampionRewardCanGet.
     */
    public static final int ChampionRewardCanGet = 0;
    public static final int ChampionRewardHasGet = 1;
    public static final int ChampionRewardNone = 2;

    public int state; // 0：可领取1：已领取 2：无奖励
    public int rank;
    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();

}
