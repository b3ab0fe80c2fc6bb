/*
 * Gson model of a clan's season settlement: rank, reward flag, cups, reward items, the top
 * contributors with their cups and roles, the player's role, remaining diamonds and the season
 * number.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ClanSeasonReward {

    /** 战队排名 */
    @SerializedName("rank")
    public int rank;

    /** 领取奖励 */
    @SerializedName("reward")
    public int reward;

    /** 获得积分 */
    @SerializedName("cup")
    public int cup;

    /** 当前赛季总积分 */
    @SerializedName("current_cup")
    public int currentCup;

    /** 赛季排名奖励 */
    @SerializedName("reward_id")
    public int rewardId;

    /** 道具奖励列表 */
    @SerializedName("reward_list")
    public List<RewardInfo> rewardInfoList;

    /**
     * Each entry is a person together with the cups they contributed and their role.
     */
    @SerializedName("contribute")
    public List<SeasonContribute> contributeList;

    @SerializedName("role")
    public int role;

    /** 贡献度第一列表 */
    public static class SeasonContribute extends Person {

        @SerializedName("cup")
        public int cup;

        @SerializedName("role")
        public int role;
    }

    @SerializedName("remain_diamond")
    public int remainDiamond;

    @SerializedName("season")
    public int season;



    /**
     * Starts rewardInfoList empty so it is non-null when the JSON omits reward_list and Gson
     * builds the object through this constructor.
     */
    public ClanSeasonReward(){
        rewardInfoList = new ArrayList<>();
    }
}
