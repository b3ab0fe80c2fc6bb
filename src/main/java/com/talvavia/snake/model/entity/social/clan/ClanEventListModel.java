/*
 * Gson wrapper that maps the event_list JSON array to a list of clan events.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClanEventListModel {
    @SerializedName("event_list")
    public List<ClanEvent> mEventList;
}
