/*
 * Gson model of a clan's score-ranking entry. score, member and index have no SerializedName, so
 * Gson fills them from keys with those exact names.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanScoreInfo {

    /** 战队ID */
    @SerializedName("clan_id")
    public String clanId;

    /** 战队名字 */
    @SerializedName("clan_name")
    public String name;

    /** 战队Logo */
    @SerializedName("logo_id")
    public String logoId;

    /** 战队队长 */
    @SerializedName("captain_name")
    public String captainName;

    /** 战队积分 */
    public int score;

    /** 总的战队积分 */
    @SerializedName("total_score")
    public int totalScore;

    /** 战队人数 */
    public String member;

    /** 赛季排名奖励 */
    @SerializedName("reward_id")
    public int rewardId;

    /** 排名 */
    public int index;


    /**
     * Returns the larger of score and totalScore, so a response that fills only one of them still
     * yields a total. For example, score 0 and totalScore 120 give 120.
     */
    public int getTotalScore() {
        return Math.max(score, totalScore);
    }
}
