/*
 * Top-level replay payload holding the list of per-step replay groups, starting empty.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 荣耀冠军录像
 */

public class ChampionVideoResultModel {
    @SerializedName("video_list")
    public ArrayList<ChampionVideoListModel> championVideoListModels = new ArrayList<>();
}
