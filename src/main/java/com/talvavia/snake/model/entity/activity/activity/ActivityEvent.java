/*
 * Gson-mapped record of one activity event. It holds an id, a numeric type, a sort order, the id
 * of the tab it belongs to, display text and a nested EventDetails with its content and tasks.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

/**
 * 事件
 */

public class ActivityEvent {
    /**
     * Values the type field is compared with; parsing does not restrict type to them.
     */
    public static final int TYPE_ACT_INFO = 1;
    public static final int TYPE_ACT_TASK = 2;
    public static final int TYPE_ACT_EXCHANGE = 3;

    //==== Model
    // 事件id
    @SerializedName("event_id")
    public String eventId;

    // 事件类型
    @SerializedName("type")
    public int type;

    // 事件排序
    @SerializedName("sort")
    public int sort;

    // tab
    @SerializedName("tab_id")
    public int tabId;

    // 事件标题
    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("mark_imgurl")
    public String markImgurl;

    // 事件详情
    @SerializedName("detail")
    public EventDetails detail;
}
