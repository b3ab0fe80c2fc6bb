package com.talvavia.snake.model.entity.activity.lotterygame;

import com.google.gson.annotations.SerializedName;

public class FilterRewardModel {
    /**
     * type 19 is the value that LotteryGameResultModel.hasRealReward also checks for a real item.
     */
    public int type;// 19表示实物
    public String state;// used 已兑换 claim 待领取
    @SerializedName( "skin_id")
    public int skinId;// 皮肤id
}
