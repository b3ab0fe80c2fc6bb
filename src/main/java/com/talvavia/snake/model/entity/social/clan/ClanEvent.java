/*
 * Gson-mapped clan event: a timestamp plus the message read from the JSON event key.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanEvent {
    @SerializedName("time")
    public long time;

    @SerializedName("event")
    public String msg;

}
