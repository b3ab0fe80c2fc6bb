/*
 * Groups a season, its reward list and a claimed flag. Neither constructor sets claimed, so it
 * starts false, and the no-argument constructor leaves season and rewards null.
 */
package com.talvavia.snake.module.home.main.event.rank;

import com.talvavia.snake.model.entity.game.SeasonInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 赛季奖励数据：奖励列表，是否已领取
 */
public class SeasonRewardState {
    public SeasonInfo season;
    public ArrayList<RewardInfo> rewards;
    public boolean claimed = false;

    public SeasonRewardState() {

    }

    public SeasonRewardState(SeasonInfo season, ArrayList<RewardInfo> rewards) {
        this.season = season;
        this.rewards = rewards;
    }
}
