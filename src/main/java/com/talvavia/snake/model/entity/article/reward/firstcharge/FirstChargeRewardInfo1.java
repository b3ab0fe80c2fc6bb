/*
 * First-charge data for level 1: one charge tier with its id, amount and state, plus a flat list
 * of rewards read from the reward key.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/*********************************************************************
 *                      LEVEL 1
 *********************************************************************/
public class FirstChargeRewardInfo1 extends FirstChargeBaseModel {

    @SerializedName("charge_id")
    public int chargeId;
    public int money;
    @SerializedName("state")
    public int state;

    /**
     * Starts empty, so looping over it needs no null check unless something else sets it to null.
     */
    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
}
