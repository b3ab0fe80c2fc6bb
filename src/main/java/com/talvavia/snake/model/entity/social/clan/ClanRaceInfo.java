/*
 * Gson model of a clan race: its task rewards, race count limit and remaining chances.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClanRaceInfo {
    @SerializedName("reward")
    public List<ClanReward> reward;

    @SerializedName("race_count_limit")
    public int raceCountLimit;

    /** 剩余次数 */
    @SerializedName("remain_chance")
    public int remain_chance;

    /**
     * type is used as a list index and must not be negative; a missing list or one too short for
     * it gives null.
     */
    public ClanReward get(int type) {
        if (reward != null && reward.size() > type) {
            return reward.get(type);
        } else {
            return null;
        }
    }

    /**
     * True as soon as any reward reports canGet, which means done but not yet claimed.
     */
    public boolean hasReward() {
        if(reward != null){
            for(ClanReward r : reward){
                if(r.canGet()){
                    return true;
                }
            }
        }
        return false;
    }
}
