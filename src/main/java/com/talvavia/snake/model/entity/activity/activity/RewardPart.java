/*
 * Plain holder pairing an intro text with a list of TaskDetails reward items.
 */
package com.talvavia.snake.model.entity.activity.activity;

import java.util.List;

/**
 * 表示一个奖励单元，有介绍和奖励列表
 */

public class RewardPart {
    public String rewardIntro;
    public List<TaskDetails.RewardItem> rewardItemList;
}
