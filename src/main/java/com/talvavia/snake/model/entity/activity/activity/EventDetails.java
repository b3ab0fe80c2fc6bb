package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 事件详情
 */

public class EventDetails {
    // 图片地址
    @SerializedName("imgurl")
    public String imgurl;

    // 链接地址
    @SerializedName("url")
    public String url;

    // 介绍简述
    @SerializedName("intro")
    public String intro;

    // 介绍详细
    @SerializedName("intro_detail")
    public String introDetail;

    // 开始时间
    @SerializedName("start_time")
    public long startTime;

    // 结束时间
    @SerializedName("end_time")
    public long endTime;

    // 按钮跳转链接
    @SerializedName("btn_link")
    public String btnLink;

    // 按钮文字
    @SerializedName("btn_text")
    public String btnText;

    // 任务详情，TaskDetails列表
    @SerializedName("task_list")
    public List<TaskDetails> tasks;
}
