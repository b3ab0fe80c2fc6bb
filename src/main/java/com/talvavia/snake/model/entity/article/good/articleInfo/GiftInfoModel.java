/*
 * Holds a gift's display data: a corner badge URL, a display value, per-count settings, the counts
 * offered normally and in the world channel, and a unit label. Gson's SerializedName binds the
 * snake_case JSON keys to these camelCase fields. The fields are public, so they can be read or
 * written directly as well as through the accessors, which do no checking.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;

import java.util.List;

/**
 * 礼物子协议
 */
public class GiftInfoModel {
    @SerializedName("corner_url")
    public String cornerUrl;
    /**
     * An int rather than a boolean; the accessors pass through whatever number is stored.
     */
    public int display;
    /**
     * Filled from the num_config key; the shape of each entry is defined by GiftNumberConfig.
     */
    @SerializedName("num_config")
    public List<GiftNumberConfig> numConfig;
    @SerializedName("num_list")
    public List<Integer> numList;
    public String unit;
    @SerializedName("world_num_list")
    public List<Integer> worldNumList;

    public GiftInfoModel(){}

    /**
     * 获取角标Url
     */
    public String getCornerUrl() {
        return cornerUrl;
    }

    /**
     * 是否显示
     */
    public int getDisplay() {
        return display;
    }

    /**
     * 获取礼物数量配置
     */
    public List<GiftNumberConfig> getNumConfig() {
        return numConfig;
    }

    /**
     * 获取数量列表
     */
    public List<Integer> getNumList() {
        return numList;
    }

    /**
     * 获取单位
     */
    public String getUnit() {
        return unit;
    }

    /**
     * 获取世界频道数量列表
     */
    public List<Integer> getWorldNumList() {
        return worldNumList;
    }

    public void setCornerUrl(String cornerUrl) {
        this.cornerUrl = cornerUrl;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setNumConfig(List<GiftNumberConfig> numConfig) {
        this.numConfig = numConfig;
    }

    public void setNumList(List<Integer> numList) {
        this.numList = numList;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWorldNumList(List<Integer> worldNumList) {
        this.worldNumList = worldNumList;
    }
}
