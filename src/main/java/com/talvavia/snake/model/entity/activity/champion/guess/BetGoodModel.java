/*
 * One good in the bet store, with its ids, image, name, limit, price, count and attached rewards.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.activity.champion.DynamicNumRewardInfo;

import java.util.List;

public class BetGoodModel {

    @SerializedName("skin_id")
    public int skinId;

    @SerializedName("item_id")
    public int itemId;

    public String imgurl;

    public String name;

    public int limit;

    public int price;

    /**
     * 0-皮肤
     * 1—虚拟道具
     */
    public int type;

    public int num;

    /**
     * Unlike the other lists in these models, this one has no initializer, so it stays null when
     * the key is absent.
     */
    public List<DynamicNumRewardInfo> rewardInfos;

}
