/*
 * Gson holder for two LoverInfo rankings, love_list and bless_list, each null when its key is
 * absent.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.social.LoverInfo;

import java.util.ArrayList;

public class RankLoverEntity {
    @SerializedName("love_list")
    public ArrayList<LoverInfo> loveList;

    @SerializedName("bless_list")
    public ArrayList<LoverInfo> blessList;
}
