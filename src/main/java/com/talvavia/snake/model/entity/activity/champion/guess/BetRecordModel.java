/*
 * One bet the player placed: the squad id and the amount staked.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

/**
 * 当前投注记录
 */
public class BetRecordModel {
    @SerializedName("squad_id")
    public int squadId;

    public int num;
}
