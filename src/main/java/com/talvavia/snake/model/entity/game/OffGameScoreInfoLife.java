/*
 * Holds one game's outcome: length, score, skin, coins and helmets, kill and combo counts, revive
 * counts and reward pieces. The coin, helmet, limit text and reward fields are renamed from JSON
 * keys, and the others map by field name.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class OffGameScoreInfoLife {
    public int length;
    public int score;
    public int skinId; //!<皮肤id
    @SerializedName("remain_coin")
    public int remain_gold_coin;  //!<剩余金币;
    public int useHelmet; //!<使用头盔
    public boolean needProgressDialog;
    public boolean isNewRecord; //!<是否刷新最高记录
    @SerializedName("add_coin")
    public int add_gold_coin ; //!<战斗获得金币
    @SerializedName("remain_hat")
    public int remain_helmet;    ////!<剩余头盔

    @SerializedName("limit_text")
    public String limit_text;

    public boolean canRelive;  //是否可以复活

    public int aliveTime;  //存在时长

    public int killCount;  //击杀蛇的数量

    public int comboMax;   //最大连击数
    public int comboExtra;   //连击获得的多余分数

    public int appleReliveCount;

    public int adReliveCount;


    /**
     * Filled from piece_list and starts empty, so callers can iterate even when the key is absent.
     */
    @SerializedName("piece_list")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
}
