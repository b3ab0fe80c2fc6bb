/*
 * Holds one race's result as read by Gson: every squad's entry, the planned and played round
 * counts, and which group the player is in.
 */
package com.talvavia.snake.model.entity.game.race;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 单场竞赛结果
 */
public class RaceGroupIntegralInfo {

    // 所有组队的个人类数据信息（不是6个等分积分信息）
    @SerializedName("squad_list")
    public ArrayList<RaceGroupInfo> groupInfos = new ArrayList<>();

    // 总局数
    @SerializedName("total_count")
    public int total_count;

    // 已进行的局数
    @SerializedName("game_count")
    public int game_count;

    // 本轮混战ID，用来标记在个人积分等分中自己位于哪一组
    @SerializedName("group_index")
    public int group_index;


    /**
     * Uses >= so a played count past the total also ends the loop; with both counts left at 0 it
     * returns true.
     */
    public boolean isRaceLoopEnd(){
        return game_count >= total_count;
    }
}
