/*
 * Gson-mapped tab that groups events for display by numeric tab id and title. Its event list
 * starts empty.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动的tab
 */

public class ActivityTab {
    /**
     * Tab id values; tabId itself is not limited to these two.
     */
    public static final int TAB_ACTIVITY = 1;
    public static final int TAB_INFO = 2;


    //===== Model
    // tab id
    @SerializedName("tab_id")
    public int tabId;

    @SerializedName("title")
    public String title;

    // 事件信息，ActivityEvent列表
    @SerializedName("event_list")
    public List<ActivityEvent> events = new ArrayList<>();
}
