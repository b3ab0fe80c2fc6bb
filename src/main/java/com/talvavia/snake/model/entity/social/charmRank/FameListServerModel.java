/*
 * Keeps the charm-star list and refills it in place, either from a full charm-rank model through
 * setData or from a star-only response through updateData; getStar reads one slot.
 */
package com.talvavia.snake.model.entity.social.charmRank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存服务器返回数据 - 魅力之星
 */
public class FameListServerModel {

    // 魅力之星
    @SerializedName("history_top")
    public List<CharmRankItem> fameList = new ArrayList<>();

    /**
     * 获取第i名的魅力之星
     */
    public CharmRankItem getStar(int i) {
        // Returns null for an index past the end or an entry with an empty uid; e.g. with 3
        // entries getStar(3) is null. i must not be negative, or get throws.
        if (fameList == null || fameList.size() <= i || fameList.get(i).isEmpty())
            return null;
        return fameList.get(i);
    }

    /**
     * 用魅力榜数据初始化魅力之星
     */
    public void setData(CharmRankServerModel model) {
        // Cleared first, so a null model or a null list leaves the stars empty.
        fameList.clear();
        if (model != null && model.fameList != null) {
            fameList.addAll(model.fameList);
        }
    }

    /**
     * 更新数据
     */
    public void updateData(FameListServerModel model) {
        fameList.clear();
        if (model != null && model.fameList != null) {
            fameList.addAll(model.fameList);
        }
    }
}
