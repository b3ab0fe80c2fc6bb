package com.talvavia.snake.model.entity.game.robcoin;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 排行榜数据信息
 */
public class RobCoinRankInfo {
    /**玩家今日游戏胜利次数*/
    @SerializedName("today_win")
    public int todayWin;
    /**玩家总攒金币数量*/
    @SerializedName("total_happycoin")
    public long totalHappyCoin;
    /**玩家今日收益排行榜*/
    @SerializedName("today_top_list")
    public List<RobCoinRankDeatils> totayIncomeRank;
    /**历史财富排行榜*/
    @SerializedName("history_top_list")
    public List<RobCoinRankDeatils> wealthList;
}
