/*
 * Gson holder for two SkinValueInfo rankings, today's and all-time, each null when its key is
 * absent.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.user.SkinValueInfo;

import java.util.ArrayList;

public class RankSkinValueModel {

    @SerializedName("today_top_list")
    public ArrayList<SkinValueInfo> dailyList;

    @SerializedName("history_top_list")
    public ArrayList<SkinValueInfo> totalList;
}
