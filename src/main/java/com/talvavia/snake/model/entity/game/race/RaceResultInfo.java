/*
 * Result of one match: game time, free-gift pool remainder, per-side player scores, MVP uids and
 * race achievement state, filled by Gson where fields carry @SerializedName.
 */
package com.talvavia.snake.model.entity.game.race;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.OlGamerScore;

import java.util.ArrayList;

public class RaceResultInfo {

    /**
     * 存activity大部分的字段和GroupResult可能的数据，因为实际生产中不会混用，
     * 所以放在这里，很方便
     */
    // 游戏的用时
    @SerializedName("game_time")
    public int game_time;

    // 免费宝箱的池子剩余容量
    @SerializedName("remain_free_gift")
    public int remain_free_gift;

    // 所有人的战绩
    public ArrayList<ArrayList<OlGamerScore>> gamerScores = new ArrayList<>();

    // 双方个人的MVP
    @SerializedName("all_mvps")
    public ArrayList<String> mMVPUids = new ArrayList<>();

    /**
     * 组队对战复用分数结算部分，所以把组队结算时的信息存这里，能看出是否是组队而已
     */
    // 竞速模式，成就点结算所需信息
    @SerializedName("race_state")
    public RaceIntegralInfo raceIntegralInfo = new RaceIntegralInfo();
}
