/*
 * Gson model of clan recommendations: two recommendation positions, an interval time and the clan
 * list. Its update method copies a fresh response into this instance.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** 数据接口返回的结构 */
public class ClanRecommendInfo {

    /** 好友亲近度推荐位置 */
    @SerializedName("friend_index")
    public int friend_index;

    /** 世界亲近度推荐位置 */
    @SerializedName("world_index")
    public int world_index;

    /** 间隔时间 */
    @SerializedName("time")
    public long time;

    @SerializedName("clan_list")
    public List<ClanInfo> clanList;


    /**
     * A null other leaves this object unchanged. Otherwise all four fields are overwritten, and
     * clanList is shared with other by reference, not copied.
     */
    public void update(ClanRecommendInfo other) {

        if (other == null) { return; }

        this.friend_index = other.friend_index;
        this.world_index = other.world_index;
        this.time = other.time;
        this.clanList = other.clanList;
    }
}
