/*
 * Per-player record of one rob-coin round, with fields for race cups, coin wins and melee stats.
 */
package com.talvavia.snake.model.entity.game.robcoin;

import com.google.gson.annotations.SerializedName;

/**
 * Rob coin游戏每一局细节
 */
public class RobCoinRoundDetails {

    @SerializedName("uid")
    public String uid;
    public String name;
    public int avatarResId;
    public int gender;
    public boolean isFake;

    /**竞速相关字段*/
    public int cup;

    /**金币相关字段*/
    //获得的金币数量（可能必须0）
    @SerializedName("happycoin_win")
    public int winCoin;
    //最大的金币数量
    @SerializedName("max_happycoin")
    public int maxCoin;
    /**
     * tips also maps by its field name.
     */
    public String tips;

    /**混战服相关字段*/
    @SerializedName("kill")
    public int killNum;
    @SerializedName("survival_time")
    public int maxSurviveTime;
    @SerializedName("revive_num")
    public int lifeNum;
}
