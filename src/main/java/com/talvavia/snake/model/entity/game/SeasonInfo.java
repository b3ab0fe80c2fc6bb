/*
 * Gson-mapped ol season statistics. Field names differ from their JSON keys, e.g. current_star
 * fills starNum and kill fills allKill, so a changed key means editing the annotation, not the
 * field.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

/**
 * ol赛季信息
 */
public class SeasonInfo {
    @SerializedName("current_star")
    public int starNum;

    @SerializedName("max_star")
    public int maxStar;   //!<最大星星

    @SerializedName("mvp")
    public int mvpCount;    //!<mvp次数

    @SerializedName("max_length")
    public int maxLength;   //!<吃的最大单局长度

    @SerializedName("max_kill")
    public int maxKill; //!<吃的最大kill

    @SerializedName("pvp_count")
    public int pvpCount;        //!<游戏局数

    @SerializedName("prime_rank")
    public int prime_rank;      //!<巅峰排名

    @SerializedName("kill")
    public int allKill; //所有kill
}
