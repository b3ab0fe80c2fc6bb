/*
 * Gson model of a user's recall or return campaign: its type, red-dot flag, time window, rewards,
 * url and share code. isActive checks the server clock, in seconds, against the window from
 * start_time up to but not including end_time. The recall popup is marked as shown per window by
 * storing a start-end string under recall_time in UserPrefs, so a window with different times
 * shows it again. The red dot and share code are changed only in memory.
 */
package com.talvavia.snake.model.entity.activity.home;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 回流用户和召回用户
 */

public class ReCallInfo {
    /**
     * 召回
     */
    public static final int TYPE_RECALL = 1;
    /**
     * 回流
     */
    public static final int TYPE_RETURN = 2;


    /**
     * 类型 1 召回 2.回流
     */
    @SerializedName( "type" )
    public int type;


    /**
     * 红点状态 1 有新刷新
     */
    @SerializedName( "tip_state" )
    public int tip_state;

    /**
     * 活动开始时间
     */
    @SerializedName( "start_time" )
    public long start_time;

    /**
     * 活动结束时间
     */
    @SerializedName( "end_time" )
    public long end_time;

    /**
     * 奖励列表
     */
    @SerializedName( "reward_list" )
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();

    /**
     * url
     */
    @SerializedName( "url" )
    public String url;

    /**
     * 分享码
     */
    @SerializedName( "share_code" )
    public String share_code;


    /**
     * 获取一个由活动起止时间组成的标记
     */
    private String getMarkTime() {
        // Joins start and end into one key; 1000 and 2000 give "1000-2000", which identifies the
        // window for the shown marker.
        return String.valueOf( start_time ) + "-" + String.valueOf( end_time );
    }

    /**
     * 时间在范围内
     */
    public boolean isActive() {
        // Server milliseconds are divided by 1000 to compare with start_time and end_time as
        // seconds; start is included and end is excluded.
        long currentTime = ServerTimeSync.currentServerTimeMillis() / 1000;
        if ( currentTime >= start_time && currentTime < end_time ) {
            return true;
        }
        return false;
    }

    /**
     * 是召回或回流用户
     */
    public boolean isActiveUser() {
        if ( type == TYPE_RECALL || type == TYPE_RETURN ) {
            return true;
        }
        return false;
    }

    /**
     * 准备领取回流奖励
     */
    public boolean isReadyReward() {
        // Only a return-type user with a non-empty share code is ready; recall users never are.
        if ( type == TYPE_RETURN && !TextUtils.isEmpty( share_code ) ) {
            return true;
        }
        return false;
    }


    /**
     * 是否已展示过 召回弹窗
     */
    public boolean isRecallShown() {
        String markTime = UserPrefs.getInstance().getString( "recall_time" );
        // A marker stored for an earlier window, or any non-recall type, counts as not shown.
        if ( type == TYPE_RECALL && TextUtils.equals( markTime, getMarkTime() ) ) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要红点
     */
    public boolean needRedDot() {
        if ( tip_state == 1 ) {
            return true;
        }
        return false;
    }

    public void resetRedDot() {
        tip_state = 0;
    }


    /**
     * 重置分享码
     */
    public void resetShareCode( String share_code ) {
        this.share_code = share_code;
    }

    /**
     * 标记召回已展示
     */
    public void setRecallShow() {
        // Non-recall types write nothing, which matches isRecallShown returning false for them.
        if ( type == TYPE_RECALL ) {
            UserPrefs.getInstance().putString( "recall_time", getMarkTime() );
        }
    }


    /**
     * 标记需要红点
     */
    public void setTipsShow() {
        tip_state = 1;
    }


}
