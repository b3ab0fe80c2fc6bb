/*
 * A RewardInfo with an isSelected flag, used for the level-2 skin list.
 */
package com.talvavia.snake.model.entity.article.reward.firstcharge;

import com.talvavia.snake.model.entity.system.RewardInfo;

public class FirstChargeRewardBean extends RewardInfo{

    public boolean isSelected;

}
