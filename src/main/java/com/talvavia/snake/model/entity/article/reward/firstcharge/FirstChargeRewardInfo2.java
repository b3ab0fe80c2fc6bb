/*
 * First-charge data for level 2: one charge tier with its id, amount and state, where the reward
 * key holds an object that splits the rewards into selectable skins and other items.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/*********************************************************************
 *                      LEVEL 2
 *********************************************************************/

public class FirstChargeRewardInfo2 extends FirstChargeBaseModel {

    @SerializedName("charge_id")
    public int chargeId;

    public int money;

    @SerializedName("state")
    public int state;  // 1:可领取；2:已领取

    @SerializedName("reward")
    public RewardList2 rewardList2 = new RewardList2();

    /**
     * Object under the reward key: its skins entries become FirstChargeRewardBean items that carry
     * isSelected, and its others entries stay plain RewardInfo.
     */
    public static class RewardList2 {
        @SerializedName("skins")
        public ArrayList<FirstChargeRewardBean> rewardSkins = new ArrayList<>();

        @SerializedName("others")
        public ArrayList<RewardInfo> rewardOthers = new ArrayList<>();
    }
}
