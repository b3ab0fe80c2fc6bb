/*
 * Pairs a squad id with its current betting rate.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;

public class BetRateModel {
    @SerializedName("squad_id")
    public int squadId;

    public float rate;
}
