/*
 * RewardInfo with an extra quantity held as a String, mapped by field name.
 */
package com.talvavia.snake.model.entity.activity.champion;

import com.talvavia.snake.model.entity.system.RewardInfo;

/**
 * 带动态数量的奖励信息
 */

public class DynamicNumRewardInfo extends RewardInfo {
    public String dynamicNum;
}
