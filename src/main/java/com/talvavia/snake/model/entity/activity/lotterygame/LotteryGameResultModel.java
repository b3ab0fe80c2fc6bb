/*
 * Gson model of one lottery draw's outcome: the updated luck and token counts, the rewards won,
 * big-prize broadcast entries and the physical-prize history. hasRealReward scans the rewards won
 * for the physical type.
 */
package com.talvavia.snake.model.entity.activity.lotterygame;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class LotteryGameResultModel {
    @SerializedName("lucky_num")
    public int luckyNum;// 当前幸运币
    @SerializedName("lucky_rate")
    public int luckyRate;//幸运巧克力的进度百分比 无小数
    @SerializedName("remain")
    public int remainCurrencyNum;// 代币数量

    @SerializedName("reward")
    public ArrayList<RewardInfo> reslutRewards = new ArrayList<>();// 本次抽奖获得的奖励

    @SerializedName( "big_reward_text" )
    public ArrayList<BigRewardModel> bigRewardModels = new ArrayList<>();

    @SerializedName("real_reward_list")
    public ArrayList<RewardInfo> realRewardHistoryList = new ArrayList<>();// 实物记录

    public boolean hasRealReward() {
        boolean realReward = false;
        // Stops at the first physical reward; an empty reward list gives false.
        for ( RewardInfo rewardInfo: reslutRewards ) {
            // 19 表示实物
            if (rewardInfo.type == RewardInfo.REWARD_TYPE_REAL_REWARD) {
                realReward = true;
                break;
            }
        }
        return realReward;
    }
}
