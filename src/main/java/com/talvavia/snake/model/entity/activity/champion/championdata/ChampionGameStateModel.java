/*
 * Gson payload of in-game statistics: one list of squad rows and one list of user rows, both
 * starting empty.
 */
package com.talvavia.snake.model.entity.activity.champion.championdata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 游戏过程中数据
 */

public class ChampionGameStateModel {

    @SerializedName("squad_list")
    public ArrayList<ChampionSquadDataModel> championSquadDataModels = new ArrayList<ChampionSquadDataModel>();
    @SerializedName("user_list")
    public ArrayList<ChampionUserDataModel> championUserDataModels = new ArrayList<ChampionUserDataModel>();

}
