/*
 * Holds a head frame's box id and its start and end times, which Gson reads from snake_case keys,
 * plus a new flag.
 */
package com.talvavia.snake.model.entity.article.avatar;

import com.google.gson.annotations.SerializedName;

public class HeadFrameInfo {
    @SerializedName("box_id")
    public int boxId;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;


    public boolean isNew = false;   //默认false
}
