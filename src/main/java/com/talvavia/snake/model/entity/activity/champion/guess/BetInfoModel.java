/*
 * Holds the current betting round: its stage, time window, squads to bet on, the player's bets,
 * rule text and stake options. The helper methods turn the second-based timestamps into labelled
 * text with DateUtil and pick the default stake from bet_config.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.DateUtil;

import java.util.ArrayList;

/***
 *
 * 投注信息
 */
public class BetInfoModel {
    /**
     * 当前投注阶段 5-小组赛1 6-小组赛2 7-半决赛 8-决赛
     */
    public int step;

    /**
     * 使用时间戳 需要处理为日期
     */
    @SerializedName("start_time")
    public long startTime;

    /**
     * 投注截止时间
     * 使用时间戳 需要处理为日期
     */
    @SerializedName("close_time")
    public long closeTime;

    /**
     * 当前开放时间
     * 使用时间戳 需要处理为日期
     */
    @SerializedName("open_time")
    public long openTime;
    /**
     * 比赛结束时间
     * 使用时间戳 需要处理为日期
     */
    @SerializedName("finish_time")
    public long finishTime;

    /**
     * 投注队伍信息
     */
    @SerializedName("squad_list")
    public ArrayList<BetSquadModel> betSquadModels = new ArrayList<BetSquadModel>();

    /**
     * 当前投注记录
     */
    @SerializedName("bet_record")
    public ArrayList<BetRecordModel> betRecordModels = new ArrayList<BetRecordModel>();

    /**
     * 投注币获取方式
     */
    @SerializedName("bet_coin_get_way")
    public String betCoinRuleText;

    public String desc;


    /**
     * 当前阶段名称
     */
    public String getStateName() {
        // This uses the same mapping as BetHistoryItemInfo.getStateName: steps 5 to 8 are named,
        // and every other step reads as the first group round.
        String result = "小组赛第一轮";

        if (step == 5) {
            result = "小组赛第一轮";
        } else if (step == 6) {
            result = "小组赛第二轮";
        } else if (step == 7) {
            result = "半决赛";
        } else if (step == 8) {
            result = "决赛";
        }
        return result;
    }

    public String getEndTime() {
        // The timestamps are in seconds, so they are multiplied by 1000; closeTime is a long, so
        // the product does not overflow int.
        String date = DateUtil.formatMonthDayTime(closeTime * 1000);
        return "结束时间: " + date;
    }

    public String getStartTime() {
        String date = DateUtil.formatMonthDayTime(openTime * 1000);
        return "开始时间: " + date;
    }

    public String getMatchDurationString() {

        // This uses startTime and finishTime, not openTime and closeTime, so the range can differ
        // from the one shown by getStartTime and getEndTime.
        String start = DateUtil.formatMonthDayTime(startTime * 1000);
        String end = DateUtil.formatMonthDayTime(finishTime * 1000);

        return "猜猜时间: " + start + " - " + end;
    }


    /**
     * 使用第0个配置, 没有配置时为200
     */
    public int getSigleBetNumber() {

        // Returns the first configured amount, so [100, 500] gives 100; an empty list gives the
        // default of 200.
        if (betConfig.size() > 0) {
            return betConfig.get(0);
        }
        return 200;
    }

    @SerializedName("bet_config")
    public ArrayList<Integer> betConfig = new ArrayList<Integer>();
}
