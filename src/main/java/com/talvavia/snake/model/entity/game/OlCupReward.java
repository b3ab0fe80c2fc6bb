/*
 * Pairs a player uid with a cup count; isMvp has no annotation and stays false unless set.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

public class OlCupReward {

    @SerializedName("uid")
    public String uid;

    @SerializedName("cup")
    public int cup;

    public boolean isMvp = false;
}
