/*
 * Gson holder for three clan rankings of ClanScoreInfo: weekly, all-time total and world. Each
 * list stays null when its key is absent.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;

import java.util.ArrayList;

/**
 * 公会排行榜（周 ）
 */

public class RankClanModel {
    @SerializedName("week_top_list")
    public ArrayList<ClanScoreInfo> weekList;

    @SerializedName("total_top_list")
    public ArrayList<ClanScoreInfo> totalList;

    @SerializedName("world_top_list")
    public ArrayList<ClanScoreInfo> worldList;




}
