/*
 * A squad open for betting, with its id, logo, name and rate.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

/**
 * 投注队伍信息
 */
public class BetSquadModel {

    @SerializedName("squad_id")
    public int squadId;

    @SerializedName("logo_id")
    public String logoId;

    public String name;

    public float rate;

    /**
     * This field has no SerializedName and defaults to false when the key is absent.
     */
    public boolean hasBet = false;
}
