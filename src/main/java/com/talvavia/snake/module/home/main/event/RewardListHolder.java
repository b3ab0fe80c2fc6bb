package com.talvavia.snake.module.home.main.event;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * Wraps a list of RewardInfo, storing the caller's list reference without copying it.
 */
public class RewardListHolder {
    public List<RewardInfo> rewards;

    public RewardListHolder(List<RewardInfo> rewards) {
        this.rewards = rewards;
    }
}
