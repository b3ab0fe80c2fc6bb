/*
 * Holds the sign-in status and rewards parsed from JSON, with a nested SpecialReward list for days
 * that carry extra rewards. The state field stores STATE_UNSIGN or STATE_SIGNED; setIsSign writes
 * it and isSigned reads it.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 签到状态
 */
public class SignInStateInfo {


    public static final int STATE_UNSIGN = 1; // 未签到
    public static final int STATE_SIGNED = 2; // 已签到

    @SerializedName("coin")
    public int coin; // 金币

    @SerializedName("diamond")
    public int diamond; // 钻石数

    @SerializedName("period")
    public String period; // 周期

    @SerializedName("days")
    public int days; // 签到天数

    /**
     * Taken from month_day; isSevenDaySign tests this count, not days.
     */
    @SerializedName("month_day")
    public int dayCount;

    @SerializedName("state")
    public int state; // 签到状态

    @SerializedName("imgurl")
    public String imgurl; // 奖励图片

    @SerializedName("special_reward")
    public ArrayList<SpecialReward> specialReward; // 特殊奖励

    public static class SpecialReward {

        @SerializedName("day")
        public int day; // 奖励签到天数
        @SerializedName("coin")
        public int coin; // 领取金币数
        @SerializedName("diamond")
        public int diamond; // 领取的钻石数
        @SerializedName("skin_id")
        public int skinId; // 奖励的皮肤id
        @SerializedName("url")
        public String url; // 奖励图片
        @SerializedName("desc")
        public String description; // 奖励描述

        @SerializedName("content")
        public ArrayList<RewardInfo> contentList; // 奖励列表
    }

    public boolean isSevenDaySign() {
        return dayCount == 7;
    }

    /**
     * Any value other than STATE_SIGNED, including the 0 default of an unfilled object, reads as
     * not signed.
     */
    public boolean isSigned() {
        return state == STATE_SIGNED;
    }

    /**
     * Maps true to STATE_SIGNED and false to STATE_UNSIGN, so after this call state holds one of
     * the two constants.
     */
    public void setIsSign(boolean isSign) {
        this.state = isSign ? STATE_SIGNED : STATE_UNSIGN;
    }

}
