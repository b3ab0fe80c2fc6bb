/*
 * Gson wrapper that maps the invite_list JSON array to a list of clan invitations.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClanInvitedInfoList {
    @SerializedName("invite_list")
    public List<ClanInvitedInfo> mDataList;
}
