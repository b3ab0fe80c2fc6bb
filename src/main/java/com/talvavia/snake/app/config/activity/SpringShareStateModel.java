/*
 * Describes a share activity with its URL, time window, titles and per-day share rewards, together
 * with the user's share state and day count.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.DateUtil;

import java.util.ArrayList;

public class SpringShareStateModel {
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;

    public String title;
    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("share_reward")
    public ArrayList<SpringShareModel> springShareModels = new ArrayList<>();

    /**
     * Values expected in state. Only STATE_HAS_SHARED makes hasShared true, so the default of 0
     * also counts as not shared.
     */
    public static final int STATE_NOT_SHARED = 1;
    public static final int STATE_HAS_SHARED = 2;

    public int state;

    public int days;

    /**
     * Times are stored in seconds and multiplied by 1000 for DateUtil, which gives the start and
     * end dates joined by a hyphen.
     */
    public String gerPeriod() {
        return DateUtil.formatDotDate(startTime * 1000) + "-" + DateUtil.formatDotDate(endTime * 1000);
    }

    public boolean hasShared() {
        return state == STATE_HAS_SHARED;
    }

}
