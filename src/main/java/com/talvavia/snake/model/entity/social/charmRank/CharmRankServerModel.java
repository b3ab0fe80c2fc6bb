/*
 * Holds the charm-rank server response: the player's charm figures, yesterday's top value and four
 * ranked lists. Gson fills one instance, and updateData copies it into another, keeping the same
 * list objects and refilling them.
 */
package com.talvavia.snake.model.entity.social.charmRank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存服务器返回数据
 */
public class CharmRankServerModel {

    // 我的魅力值
    @SerializedName("my_charm")
    public long myCharm;

    // 昨日魅力榜第一的魅力值
    @SerializedName("yesterday_charm")
    public long yesterdayCharm;

    // 我的总魅力值
    @SerializedName("my_total_charm")
    public long myTotalCharm;

    // 魅力榜
    @SerializedName("charm_top_list")
    public List<CharmRankItem> charmList = new ArrayList<>();

    // 今天最佳魅力
    @SerializedName("today_list")
    public List<CharmRankItem> todayList = new ArrayList<>();

    // 昨日最佳魅力
    @SerializedName("yesterday_list")
    public List<CharmRankItem> yesterdayList = new ArrayList<>();

    // 魅力之星
    @SerializedName("history_top")
    public List<CharmRankItem> fameList = new ArrayList<>();

    /**
     * 更新数据
     */
    public void updateData(CharmRankServerModel model) {
        // Lists are cleared in place rather than reassigned, so anything holding these list
        // objects sees the new contents. Passing this object itself leaves all four lists empty,
        // since they are cleared before copying.
        charmList.clear();
        todayList.clear();
        yesterdayList.clear();
        fameList.clear();
        // -1 marks the figures as unknown when model is null; otherwise they are overwritten
        // below.
        myCharm = -1;
        yesterdayCharm = - 1;
        myTotalCharm = - 1;
        if (model != null) {
            // Each list is copied only if non-null, because Gson sets a field to null when its key
            // holds JSON null; such a list stays empty here.
            if (model.charmList != null) charmList.addAll(model.charmList);
            if (model.todayList != null) todayList.addAll(model.todayList);
            if (model.yesterdayList != null) yesterdayList.addAll(model.yesterdayList);
            if (model.fameList != null) fameList.addAll(model.fameList);
            myCharm = model.myCharm;
            yesterdayCharm = model.yesterdayCharm;
            myTotalCharm = model.myTotalCharm;
        }
    }
}
