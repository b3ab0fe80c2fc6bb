/*
 * Gson-mapped sign-in reward: days, diamond, coin and a skin id.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;

public class SignInfo {

    public int days;
    public int diamond;
    public int coin;
    @SerializedName("skin_id")
    public int skinId;

}
