package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

/**
 * 任务进度
 */

public class ActivityProgress {
    // 事件ID
    @SerializedName("event_id")
    public String eventId;

    // 任务id
    @SerializedName("task_id")
    public String taskId;

    // 进度
    @SerializedName("progress")
    public int progress;
}
