/*
 * Gson wrapper that maps the apply_list JSON array to a list of join requests.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClanApplyListModel {
    @SerializedName("apply_list")
    public List<ClanApply> mDataList;
}
