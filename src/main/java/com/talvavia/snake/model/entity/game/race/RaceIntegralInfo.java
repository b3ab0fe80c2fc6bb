/*
 * Gson model of a player's race achievement state: current points, points added at settlement,
 * remaining slots and rank.
 */
package com.talvavia.snake.model.entity.game.race;

import com.google.gson.annotations.SerializedName;

public class RaceIntegralInfo {

    // 当前的上榜成就点
    @SerializedName("total_point")
    public int total_point;

    // 结算时添加的成就点
    @SerializedName("add_point")
    public int add_point;

    // 当前的上榜剩余名额（到0才能上榜）
    @SerializedName("remain_count")
    public int remain_count;

    // 当前的排名
    @SerializedName("team_rank")
    public int team_rank;


    /**
     * Only exactly 0 counts as over; a negative remain_count returns false.
     */
    public boolean isStepRaceOver() {
        return remain_count == 0;
    }

}
