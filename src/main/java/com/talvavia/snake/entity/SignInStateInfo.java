/*
 * Gson-mapped sign-in state: a numeric state, day counts, base diamond and coin amounts, and a
 * list of SpecialReward entries keyed by day. isSigned and setIsSign translate between the int
 * state and a boolean.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignInStateInfo {

    public static final int STATE_UNSIGN = 1;
    public static final int STATE_SIGNED = 2;

    //1: unsigned, 2: signed
    @SerializedName(value = "state")
    public int state;
    public int days;
    @SerializedName(value = "month_day")
    public int dayCount;
    public int diamond;
    public int coin;
    @SerializedName(value = "special_reward")
    public ArrayList<SpecialReward> specialReward;

    /**
     * Any state other than 2, including the default 0 of an unparsed object, reads as not signed.
     */
    public boolean isSigned() {
        return state == STATE_SIGNED;
    }

    public void setIsSign(boolean isSign) {
        state = isSign ? STATE_SIGNED : STATE_UNSIGN;
    }

    public static class SpecialReward {
        @SerializedName("day")
        public int day;
        @SerializedName("diamond")
        public int diamond;
        @SerializedName("coin")
        public int coin;
        @SerializedName("skin_id")
        public int skinId;
        @SerializedName("url")
        public String url;
    }

}
