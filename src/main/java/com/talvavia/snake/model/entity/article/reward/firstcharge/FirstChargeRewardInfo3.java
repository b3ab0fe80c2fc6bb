/*
 * First-charge data for level 3: the reward key holds a list of charge tiers, each with its id,
 * amount, state and rewards. The three check methods each scan that list once and compare each
 * tier's state with the base class's NOT_BUY and HAS_BUY_NOT_RECEIVE values.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/*********************************************************************
 *                      LEVEL 3
 *********************************************************************/
public class FirstChargeRewardInfo3 extends FirstChargeBaseModel {

    @SerializedName("reward")
    public ArrayList<RewardScope> rewardList3 = new ArrayList<>();

    /**
     * One charge tier; its state uses the 0, 1, 2 values defined in FirstChargeBaseModel.
     */
    public static class RewardScope {
        @SerializedName("charge_id")
        public int chargeId;

        public int money;

        @SerializedName("state")
        public int state;  // 0:未充值；1:已充值，未领取；2:已充值，已领取

        /**
         * 该充值档位的奖励
         */
        @SerializedName("reward_info")
        public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
    }

    /**
     * 是否进行过充值
     */
    public boolean hasCharge() {
        // Stops at the first tier whose state is not NOT_BUY; for states [0, 2, 0] it returns
        // true, and for an empty list it returns false.
        boolean result = false;
        for (RewardScope scope : rewardList3) {
            if (scope.state != NOT_BUY) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 充值了所有档位
     */
    public boolean hasChargeAllLevel() {
        // Stops at the first tier still NOT_BUY; for states [1, 0] it returns false, and for an
        // empty list it returns true because the loop never runs.
        boolean result = true;
        for (RewardScope scope : rewardList3) {
            if (scope.state == NOT_BUY) {
                result = false;
                break;
            }
        }
        return result;
    }


    /**
     * 存在可领取的奖励
     */
    public boolean hasReward2Receive() {
        // True only when some tier is exactly HAS_BUY_NOT_RECEIVE; for states [2, 2] it returns
        // false, even though charges were made.
        boolean result = false;
        for (RewardScope scope : rewardList3) {
            if (scope.state == HAS_BUY_NOT_RECEIVE) {
                result = true;
                break;
            }
        }
        return result;
    }
}
