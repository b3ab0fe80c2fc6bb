/*
 * Short squad entry with logo, name and id, used in a watch group's team_list; it implements
 * Serializable.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThumbSquadModel implements Serializable {
    @SerializedName("logo_id")
    public String logoId;

    public String name;

    @SerializedName("squad_id")
    public int squadId;

}
