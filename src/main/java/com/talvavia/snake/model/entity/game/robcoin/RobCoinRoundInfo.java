/*
 * Gson model of a round-result response: a list under result whose elements are this same class,
 * and the free-gift pool remainder kept as a string.
 */
package com.talvavia.snake.model.entity.game.robcoin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RobCoinRoundInfo {
    @SerializedName("result")
    public List<RobCoinRoundInfo>robCoinRoundInfoList;

    /**免费宝箱的池子剩余容量*/
    @SerializedName("remain_free_gift")
    public String remainGood;


}
