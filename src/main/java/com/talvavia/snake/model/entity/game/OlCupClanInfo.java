/*
 * Gson-mapped clan entry in a cup ranking. Kill, length and logo arrive as strings, while cup is a
 * long.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

public class OlCupClanInfo {
    /**
     * OlGameResultInfo.getClanRank compares this with the logged-in clan, and
     * TeamScoreInfo.buildInfoToJson copies it into clanIds.
     */
    @SerializedName("clan_id")
    public String clan_id;

    @SerializedName("total_kill")
    public String total_kill;

    @SerializedName("total_length")
    public String total_length;

    @SerializedName("name")
    public String name;

    @SerializedName("logo_id")
    public String logo_id;

    @SerializedName("cup")
    public long cup;

    @SerializedName("reward_id")
    public int rewardId;
}
