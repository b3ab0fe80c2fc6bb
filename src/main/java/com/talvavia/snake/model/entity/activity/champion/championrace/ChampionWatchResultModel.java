/*
 * Wraps the watch-list response: a description text and the watch groups from the watch_list key,
 * which start as an empty list.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChampionWatchResultModel {

    public String desc;

    @SerializedName("watch_list")
    public ArrayList<ChampionWatchListModel> championWatchListModels = new ArrayList<ChampionWatchListModel>();

}
