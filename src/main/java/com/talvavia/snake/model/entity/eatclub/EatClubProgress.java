/*
 * Holds one task's progress value along with its tab and task ids, which Gson fills from tab_id,
 * task_id and progress.
 */
package com.talvavia.snake.model.entity.eatclub;

import com.google.gson.annotations.SerializedName;

public class EatClubProgress {
    @SerializedName("tab_id")
    public int tabId;
    @SerializedName("task_id")
    public int taskId;
    @SerializedName("progress")
    public int progress;
}
