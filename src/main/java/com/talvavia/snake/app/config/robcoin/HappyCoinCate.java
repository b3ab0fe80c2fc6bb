/*
 * Gson-mapped exchange option that trades diamonds or game coins for a number of happy coins, with
 * its images and a free coin amount.
 */
package com.talvavia.snake.app.config.robcoin;

import com.google.gson.annotations.SerializedName;

//欢乐币兑换
public class HappyCoinCate {

    @SerializedName("happycoin_id")
    public String coinId;

    //多少欢乐币
    @SerializedName("happycoin")
    public int coinValule;

    //花费的钻石
    @SerializedName("cost_diamond")
    public int costDiamond;

    //花费的游戏币
    @SerializedName("cost_coin")
    public int costCoin;

    @SerializedName("imgurl")
    public String imageUrl;

    @SerializedName("free_imgurl")
    public String freeImageUrl;

    //免费获得的欢乐币数量
    @SerializedName("free_happycoin")
    public int freeCoin;


}
