/*
 * Holds Gson-mapped season data: SeasonInfo carries a player's season statistics and SeasonReward
 * carries one reward entry, while the outer class only supplies reward-type codes. Each field's
 * JSON key comes from its @SerializedName string, so a Java field can be renamed freely but
 * changing the annotation string changes what is parsed.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

public class SeasonEntity {
    /**
     * Reward-type codes 1 to 4; SeasonReward.type is a plain int and nothing here checks it
     * against them.
     */
    public static final int SEASON_REWARD_COIN = 1;
    public static final int SEASON_REWARD_APPLE = 2;
    public static final int SEASON_REWARD_SKIN = 3;
    public static final int SEASON_REWARD_CHIP = 4;

    public static class SeasonInfo {
        @SerializedName("kill")
        public int allKill;
        @SerializedName("max_kill")
        public int maxKill;
        @SerializedName("max_length")
        public int maxLength;
        @SerializedName("max_star")
        public int maxStar;
        @SerializedName("mvp")
        public int mvpCount;
        @SerializedName("pvp_count")
        public int pvpCount;
    }

    public static class SeasonReward {
        @SerializedName("type")
        public int type;
        @SerializedName("num")
        public int num;
        @SerializedName("diamond")
        public int diamond;
        @SerializedName("coin")
        public int coin;
        @SerializedName("skin_id")
        public int skinId;
        @SerializedName("total_coin")
        public int totalCoin;
        @SerializedName("total_diamond")
        public int totalDiamond;
    }

}
