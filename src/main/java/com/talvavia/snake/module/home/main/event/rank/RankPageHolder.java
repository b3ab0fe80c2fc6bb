/*
 * Pairs a list of RankFriendInfo with one RankRewardInfo. The constructor's data argument becomes
 * friends, keeping the same list reference.
 */
package com.talvavia.snake.module.home.main.event.rank;

import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;

import java.util.List;

/**
 * 好友榜单数据与奖励
 */
public class RankPageHolder {
    public List<RankFriendInfo> friends;
    public RankRewardInfo reward;

    public RankPageHolder(List<RankFriendInfo> data, RankRewardInfo reward) {
        this.friends = data;
        this.reward = reward;
    }
}
