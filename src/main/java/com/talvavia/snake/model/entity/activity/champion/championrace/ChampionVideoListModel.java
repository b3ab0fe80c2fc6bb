/*
 * Serializable Gson model of one step's replay group: the step and group index, thumbnail squads,
 * video sources with their index, and the users involved. userMap holds a list of Person, not a
 * map. All three lists start empty.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 荣耀冠军录像列表
 */

public class ChampionVideoListModel implements Serializable {
    public int step;
    @SerializedName("group_index")
    public int groupIndex;

    @SerializedName("team_list")
    public ArrayList<ThumbSquadModel> thumbSquadModels = new ArrayList<>();
    @SerializedName("source_list")
    public ArrayList<VideoUrlModel> videoUrlModels = new ArrayList<>();
    @SerializedName("user_list")
    public ArrayList<Person> userMap = new ArrayList<>();


    /**
     * One replay source URL with its index among the group's videos.
     */
    public static class VideoUrlModel implements Serializable {
        @SerializedName("src_url")
        public String url;
        @SerializedName("index")
        public int index;
    }
}
