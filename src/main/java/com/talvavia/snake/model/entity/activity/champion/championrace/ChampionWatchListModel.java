/*
 * Holds one watchable race group as read by Gson: its group id and index, title, competing squads,
 * listed users, watch count and a state code.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.ArrayList;

public class ChampionWatchListModel {
    @SerializedName("group_id")
    public int groupId;

    @SerializedName("group_index")
    public int groupIndex;

    public String title;

    @SerializedName("team_list")
    public ArrayList<ThumbSquadModel> squadModels = new ArrayList<ThumbSquadModel>();

    @SerializedName("user_list")
    public ArrayList<Person> userList = new ArrayList<>();

    public int watchNum;

    public int state;

    /**
     * State codes to compare with the state field; 3 is not among them.
     */
    public final static int WATCH_RACE_STATE_NOT_READY = 1;
    public final static int WATCH_RACE_STATE_FIGHT = 2;
    public final static int WATCH_RACE_STATE_FINISH = 4;
}
