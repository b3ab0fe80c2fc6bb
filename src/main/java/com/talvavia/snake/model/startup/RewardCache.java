/*
 * Process-wide holder for reward state: a channel code, public flags, and a main and an extra
 * reward list that callers set directly. The helpers treat null and empty lists alike, and reset
 * clears the claim flag and both lists. isSingleUser reads a stored preference.
 */
package com.talvavia.snake.model.startup;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

/**
 * 临时缓存领奖相关数据（单例）
 */
public class RewardCache {
    /**
     * 初始值为 LP00
     */
    public String channelCode = "LP00";

    public boolean rewardReceived = false;

    public boolean rewardClaimed = false;

    public boolean rewardPending = false;

    /**
     * 暂存的领奖数据
     */
    public List<RewardInfo> rewards;

    /**
     * 暂存的额外奖励数据
     */
    public List<RewardInfo> extraRewards;

    private static class InstanceHolder {
        /**
         * Created eagerly when the holder class loads on the first getInstance call.
         */
        private static RewardCache instance = new RewardCache();
    }

    public static RewardCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null list and an empty list both count as no rewards.
     */
    public boolean hasRewards() {
        return rewards != null && rewards.size() > 0;
    }

    public boolean hasExtraRewards() {
        return extraRewards != null && extraRewards.size() > 0;
    }

    public void clearExtraRewards() {
        extraRewards = null;
    }

    public void clearRewards() {
        rewards = null;
    }

    /**
     * 重置领取标志并清空缓存的奖励数据。
     */
    public void reset() {
        // Only rewardClaimed is reset; rewardReceived, rewardPending and channelCode keep their
        // values.
        rewardClaimed = false;
        clearRewards();
        clearExtraRewards();
    }

    /**
     * 判断当前用户是否为单机版用户。
     *
     * @return true 表示当前为单机版用户，false 表示非单机版
     */
    public boolean isSingleUser() {
        // Returns false when the preference has never been written.
        return SnakePrefs.getInstance().getBoolean("IS_SINGLE_USER", false);
    }
}
