/*
 * Per-squad race statistics row: logo, id, average eats and kills, kills, wins, win rate and name.
 * Fields without SerializedName map by their own names. highLightIndex starts at -1.
 */
package com.talvavia.snake.model.entity.activity.champion.championdata;

import com.google.gson.annotations.SerializedName;

public class ChampionSquadDataModel {
    @SerializedName("logo_id")
    public String logoId;
    @SerializedName("squad_id")
    public int squadId;
    @SerializedName("avg_eat")
    public float avgEat;
    @SerializedName("avg_kill")
    public float avgKill;
    public int kill;
    @SerializedName("win_count")
    public int winCount;
    @SerializedName("win_rate")
    public float winRate;
    public String name;
    public int highLightIndex = -1;     // 游戏过程中是根据进入游戏的顺序设置值 -1：未参与权重

}
