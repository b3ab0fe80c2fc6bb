/*
 * Gson model of the player's own clan: clan id, join-review flag, notification setting and
 * member-reward state, with two helpers that read the int flags.
 */
package com.talvavia.snake.model.entity.social;

import com.google.gson.annotations.SerializedName;

public class SelfClanInfo {

    // 加入战队的ID,如果为nul或空，则表示无加入战队
    @SerializedName("clan_id")
    public String clan_id;

    // 如果为true,需要审核，false:直接加入。
    @SerializedName("clan_lock")
    public boolean clan_lock;

    // 是否接收战队消息
    @SerializedName("clan_notify")
    public int clan_notify;

    // 领取奖励的状态 0:未领取，1:已领取
    @SerializedName("reward_state")
    public int reward_state;

    /**
     * 是否能领取成员福利
     */
    public boolean isCanReceiveReward() {
        // Only 0 means claimable; 1 and any other value return false.
        return reward_state == 0;
    }

    /**
     * 是否能接受战队消息
     */
    public boolean isReceiveNotify() {
        // Only 1 turns notifications on; 0 and any other value mean off.
        return clan_notify == 1;
    }
}
