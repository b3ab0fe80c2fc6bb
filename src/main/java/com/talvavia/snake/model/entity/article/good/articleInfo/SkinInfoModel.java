/*
 * Adds a head image URL and a list of the teams that may use the skin to the shared look data from
 * LookBaseModel; the team helpers answer membership and multi-team questions from that list.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤子协议
 */
public class SkinInfoModel extends LookBaseModel{
    private String headimgurl;

    @SerializedName("use_team")
    private List<Integer> useTeam = new ArrayList<>();

    public SkinInfoModel()  {

    }

    /**
     * 获取皮肤头像URL
     */
    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public List<Integer> getUseTeam() {
        return useTeam;
    }
    public boolean supportTeam(int team) {
        // indexOf compares the boxed value with equals, so the team number must use the same
        // numbering as the stored list.
        return useTeam != null && useTeam.indexOf(team) >= 0;
    }
    /**
     * 皮肤是否支持多种队伍使用
     */
    public boolean supportMulTeams() {
        return this.useTeam != null && this.useTeam.size() > 1;
    }
}
