/*
 * Rank limits and coin rewards for the current and previous week.
 */
package com.talvavia.snake.entity;

public class RankRewardInfo {
    public int pre_week;
    public int limit_rank;
    public int end_rank;
    public int limit_coin;
    public int end_coin;
    public int week;
}
