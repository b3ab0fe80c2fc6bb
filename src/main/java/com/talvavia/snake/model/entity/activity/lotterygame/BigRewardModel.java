/*
 * Builds the broadcast text for a big lottery prize from the winner's nickname and the prize name.
 */
package com.talvavia.snake.model.entity.activity.lotterygame;

import com.google.gson.annotations.SerializedName;

public class BigRewardModel {
    public String nickname;
    @SerializedName("reward_name")
    public String rewardName;

    public String getBigRewardText() {
        if (nickname == null) {
            return rewardName;
        } else if (nickname.length() > 7) {
            String substring = nickname.substring(0, 7);
            return substring+"...手气爆炸,获得"+rewardName;
        } else {
            return nickname+"手气爆炸,获得"+rewardName;
        }
    }
}
