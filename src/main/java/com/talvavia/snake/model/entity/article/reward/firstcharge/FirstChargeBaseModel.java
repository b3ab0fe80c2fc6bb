/*
 * Shared base for the first-charge levels: it adds a type and a tips image URL, and defines the
 * three charge states that FirstChargeRewardInfo3 compares against.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.reward.ChargePackBaseModel;

public class FirstChargeBaseModel extends ChargePackBaseModel {
    @SerializedName("type")
    public int type;

    @SerializedName("tips_imgurl")
    public String tipsImgUrl;


    // 充值状态
    public static final int NOT_BUY = 0;  // 未充值
    /**
     * The states run in order, 0 not charged, 1 charged but not claimed, 2 claimed, so a state
     * other than 0 means a charge happened.
     */
    public static final int HAS_BUY_NOT_RECEIVE = 1;  // 已充值未领取
    public static final int HAS_RECEIVE = 2;  // 已领取
}
