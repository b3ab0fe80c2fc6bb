/*
 * Top-level activity payload: the tabs, each carrying its own events, and the user's held items.
 * Both lists start empty rather than null.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel {
    @SerializedName("event_tab_list")
    public List<ActivityTab> tabModels = new ArrayList<>();

    @SerializedName("user_middle_item_list")
    public List<ActivityMiddleware> middlewares = new ArrayList<>();
}
