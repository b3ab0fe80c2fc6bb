/*
 * Gson model of one clan task reward: its type, amount, text, image, task id, progress and a
 * three-state lifecycle.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanReward {

    /** 未完成 */
    public final static int StateUndone = 1;
    /** 完成 */
    public final static int StateDone = 2;
    /** 已领取 */
    public final static int StateReceived = 3;

    /** 奖励的类型 */
    @SerializedName("type")
    public int type;

    /** 奖励的数量 */
    @SerializedName("value")
    public int value;

    /** 奖项的描述信息 */
    @SerializedName("desc")
    public String desc;

    /** 奖项的图片 */
    @SerializedName("imgurl")
    public String imgUrl;

    @SerializedName("task_id")
    public int task_id;

    /** 1未完成 2完成-可领取 3已领取 */
    @SerializedName("state")
    public int state;
    /**
     * Only the done state (2) can be claimed; undone (1) and received (3) both give false.
     */
    public boolean canGet() {
        return state == StateDone;
    }

    @SerializedName("progress")
    public String progress;

}
