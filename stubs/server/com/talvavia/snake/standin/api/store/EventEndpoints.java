package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): activities (event_api/get_event_list,
 * exchange_reward, upload_game_share) in the format ActivityModel and
 * module/network/api/activity/RewardListCallback read. The events and their tasks are
 * {@link StoreState#events}; a task's progress is per user ({@link StoreState#taskProgress},
 * key "uid/eventId/taskId"), a share adds one to every task described as a share ("分享"); a
 * task reaching its need can be claimed once (state 1 open, 2 claimable, 3 claimed).
 */
public class EventEndpoints {

    static String progressKey(String uid, StoreState.EventTask task) {
        return uid + "/" + task.eventId + "/" + task.taskId;
    }

    static int taskState(StoreState store, StoreState.Bag bag, String uid, StoreState.EventTask task) {
        if (bag.claimedTasks.contains(task.eventId + "/" + task.taskId)) {
            return 3;
        }
        return store.taskProgress.getOrDefault(progressKey(uid, task), 0) >= task.needNum ? 2 : 1;
    }

    /** event_api/get_event_list: login_type */
    public static class EventList implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonArray events = new JsonArray();
            long now = System.currentTimeMillis() / 1000L;
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                int sort = 0;
                for (Map.Entry<String, List<StoreState.EventTask>> event : store.events.entrySet()) {
                    JsonArray tasks = new JsonArray();
                    for (StoreState.EventTask task : event.getValue()) {
                        JsonObject json = new JsonObject();
                        json.addProperty("task_id", task.taskId);
                        json.addProperty("sort", task.taskId);
                        json.addProperty("desc", task.desc);
                        json.addProperty("limit_num", 1);
                        json.addProperty("btn_link", "");
                        json.add("middle_item_list", new JsonArray());
                        json.addProperty("need_num", task.needNum);
                        json.addProperty("used_num", 0);
                        json.addProperty("reward_id", task.taskId);
                        json.addProperty("reward_intro", "");
                        json.addProperty("progress_num", Math.min(task.needNum, store.taskProgress.getOrDefault(progressKey(user.uid, task), 0)));
                        json.addProperty("state", taskState(store, bag, user.uid, task));
                        JsonArray rewards = new JsonArray();
                        rewards.add(StoreState.reward(task.rewardType, 0, task.rewardNum));
                        json.add("reward_item_list", rewards);
                        json.addProperty("reward_url", "");
                        tasks.add(json);
                    }
                    JsonObject detail = new JsonObject();
                    detail.addProperty("imgurl", "");
                    detail.addProperty("url", "");
                    detail.addProperty("intro", "");
                    detail.addProperty("intro_detail", "");
                    detail.addProperty("start_time", now - 86400L);
                    detail.addProperty("end_time", now + 7 * 86400L);
                    detail.addProperty("btn_link", "");
                    detail.addProperty("btn_text", "");
                    detail.add("task_list", tasks);
                    JsonObject json = new JsonObject();
                    json.addProperty("event_id", event.getKey());
                    json.addProperty("type", 1);
                    json.addProperty("sort", sort++);
                    json.addProperty("tab_id", 1);
                    json.addProperty("title", "活动" + event.getKey());
                    json.addProperty("sub_title", "");
                    json.addProperty("mark_imgurl", "");
                    json.add("detail", detail);
                    events.add(json);
                }
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("tab_id", 1);
            tab.addProperty("title", "活动");
            tab.add("event_list", events);
            JsonArray tabs = new JsonArray();
            tabs.add(tab);
            JsonObject data = new JsonObject();
            data.add("event_tab_list", tabs);
            data.add("user_middle_item_list", new JsonArray());
            return Reply.ok(data);
        }
    }

    /** event_api/exchange_reward: event_id, task_id */
    public static class ExchangeReward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            String eventId = request.param("event_id", "");
            String taskId = request.param("task_id", "");
            JsonArray rewards = new JsonArray();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                StoreState.EventTask found = null;
                for (StoreState.EventTask task : store.events.getOrDefault(eventId, java.util.Collections.emptyList())) {
                    if (task.taskId.equals(taskId)) {
                        found = task;
                    }
                }
                if (found == null) {
                    return Reply.error(404, "任务不存在");
                }
                int taskState = taskState(store, bag, user.uid, found);
                if (taskState == 3) {
                    return Reply.error(400, "奖励已领取");
                }
                if (taskState != 2) {
                    return Reply.error(400, "任务未完成");
                }
                bag.claimedTasks.add(eventId + "/" + taskId);
                rewards.add(store.grant(state, user, found.rewardType, 0, found.rewardNum));
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            return Reply.ok(data);
        }
    }

    /** event_api/upload_game_share: share_channel, share_type */
    public static class UploadGameShare implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            synchronized (store) {
                for (List<StoreState.EventTask> tasks : store.events.values()) {
                    for (StoreState.EventTask task : tasks) {
                        if (task.desc.contains("分享")) {
                            store.taskProgress.merge(progressKey(user.uid, task), 1, Integer::sum);
                        }
                    }
                }
            }
            return Reply.ok(new JsonObject());
        }
    }
}
