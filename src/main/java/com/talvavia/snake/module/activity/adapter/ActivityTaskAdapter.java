/*
 * Lists the tasks of one EventDetails, ordered by TaskDetails' own natural ordering, and hands
 * each row to an ActivityTaskViewHolder along with the event, the activity id and the anchor
 * rectangle used for popups.
 */
package com.talvavia.snake.module.activity.adapter;

import android.content.Context;
import android.graphics.Rect;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.recycleview.BaseRecyclerAdapter;
import com.talvavia.snake.lib.widget.adapter.recycleview.ViewHolder;
import com.talvavia.snake.model.entity.activity.activity.EventDetails;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;

import java.util.Collections;

public class ActivityTaskAdapter extends BaseRecyclerAdapter<TaskDetails> {
    private EventDetails eventDetails;
    private String activityId;
    private Rect anchorRect;

    public ActivityTaskAdapter(Context context, EventDetails eventDetails, String activityId, Rect anchorRect) {
        // eventDetails.tasks is passed here and then sorted in place below, so the caller's
        // EventDetails sees the new order as well.
        super(context, R.layout.act_task_activity_item, eventDetails.tasks);

        this.eventDetails = eventDetails;
        this.activityId = activityId;
        this.anchorRect = anchorRect;

        // 对任务进行排序
        Collections.sort(eventDetails.tasks);
    }

    @Override
    protected void bindItem(ViewHolder holder, TaskDetails item, int position) {
        // A new ActivityTaskViewHolder wraps the holder on every bind; this adapter keeps no
        // per-row state.
        new ActivityTaskViewHolder(holder).bind(holder, eventDetails, item, activityId, anchorRect);
    }
}
