/*
 * Gson model of the lottery page state: free draws, luck progress, broadcasts, physical-prize
 * history, the saved address and physical prizes not yet claimed or redeemed. isAddressEmpty tells
 * whether any address data is present.
 */
package com.talvavia.snake.model.entity.activity.lotterygame;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class LotteryStateModel {
    @SerializedName("free_num")
    public int freeNum;
    @SerializedName("lucky_num")
    public int luckyNum;
    @SerializedName("lucky_rate")
    public int luckyRate;//幸运巧克力的进度百分比 无小数
    @SerializedName("big_reward_text")
    public ArrayList<BigRewardModel> bigRewardModels = new ArrayList<>();

    @SerializedName("real_reward_list")
    public ArrayList<RewardInfo> realRewardHistoryList = new ArrayList<>();// 实物记录

    @SerializedName("user_address")
    public LotteryAddressModel addressModel;// 用户地址

    @SerializedName("filter_reward")
    public ArrayList<FilterRewardModel> filterRewardModels = new ArrayList<>();// 没领取没兑换的实物

    /**
     * Returns true when the address is missing or when name, address and telephone are all empty;
     * a single filled field is enough to give false. The result is a boxed Boolean.
     */
    public Boolean isAddressEmpty() {
        if (addressModel == null) {
            return true;
        } else {
            return TextUtils.isEmpty(addressModel.name) && TextUtils.isEmpty(addressModel.address) && TextUtils.isEmpty(addressModel.telephone);
        }
    }
}
