/*
 * Weekly ranking reward data: the rank and coin limits for entry, the last entrant's rank and
 * coin, and a popup flag.
 */
package com.talvavia.snake.model.entity.social.rank;

public class RankRewardInfo {
    public int week;
    public int pre_week;
    public int limit_rank;//入选的排名
    public int limit_coin;//入选的最低金币
    public int end_rank;//入选的最后一名
    public int end_coin;//入选的最后一名价钱
    public int popup;//1弹窗；0不弹窗
}
