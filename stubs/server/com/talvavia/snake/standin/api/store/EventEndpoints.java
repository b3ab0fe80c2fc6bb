package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.upload.Storage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): activities (event_api/get_event_list,
 * exchange_reward, upload_game_share) in the format ActivityModel and
 * module/network/api/activity/RewardListCallback read. The events and their tasks are
 * {@link StoreState#events}; a task's progress is per user ({@link StoreState#taskProgress},
 * key "uid/eventId/taskId"), a share adds one to every task described as a share ("分享"), a game
 * settled (top_list_v2/update_score) one to every task described as a game ("游戏"), each told to
 * the app (push 6); a task reaching its need can be claimed once (state 1 open, 2 claimable, 3
 * claimed). The event is a task list (type 2); a task's btn_link goes to an endless game or, for a
 * share, the share sheet with a picture of the stand-in's.
 *
 * The home screen's time-limited activities (module/network/api/ActivityApi), each off until a run or a
 * test starts it ({@link Activities}), running from yesterday to a week on: the spring red pack
 * (event_api/get_spring_red_pack, offered in the config's activity_config.spring_red_pack): once
 * a day RED_PACK_DIAMONDS diamonds; the spring share (get_springshare_state,
 * get_springshare_reward): a day's reward of SHARE_DIAMONDS diamonds once a day, seven days in
 * all; the recall (get_recall_state, get_return_reward): a player marked as back after a long
 * absence (type 2) enters the recall code of another (type 1, "RC" + uid) once for
 * RETURN_DIAMONDS diamonds. event_api/upload_race_watch counts the races a player watches live.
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

    /** Adds one to the user's progress of every task whose description holds the word, and tells the app (push 6). */
    public static void addTaskProgress(ApiState state, String uid, String word) {
        StoreState store = StoreState.of(state);
        synchronized (store) {
            for (List<StoreState.EventTask> tasks : store.events.values()) {
                for (StoreState.EventTask task : tasks) {
                    if (task.desc.contains(word)) {
                        int progress = Math.min(task.needNum, store.taskProgress.merge(progressKey(uid, task), 1, Integer::sum));
                        state.push(uid, 6, "{\"event_id\":\"" + task.eventId + "\",\"task_id\":\"" + task.taskId + "\",\"progress\":" + progress + "}");
                    }
                }
            }
        }
    }

    /** A task's link (TaskDetails.btn_link): the share sheet with the stand-in's picture for a share, else an endless game. */
    static String taskLink(ApiRequest request, StoreState.EventTask task) {
        if (!task.desc.contains("分享")) {
            return "snake://InfiniteTab";
        }
        return "snake://shareImage?imgurl=" + java.net.URLEncoder.encode(com.talvavia.snake.standin.api.skins.SkinEndpoints.imageBase(request) + "event_share.png", java.nio.charset.StandardCharsets.UTF_8)
                + "&qrcode_url=" + java.net.URLEncoder.encode("http://share.example/event?uid={uid}", java.nio.charset.StandardCharsets.UTF_8);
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
                        json.addProperty("btn_link", taskLink(request, task));
                        json.add("middle_item_list", new JsonArray());
                        json.addProperty("need_num", task.needNum);
                        json.addProperty("used_num", 0);
                        json.addProperty("reward_id", task.taskId);
                        json.addProperty("reward_intro", "");
                        json.addProperty("progress_num", Math.min(task.needNum, store.taskProgress.getOrDefault(progressKey(user.uid, task), 0)));
                        json.addProperty("state", taskState(store, bag, user.uid, task));
                        JsonArray rewards = new JsonArray();
                        JsonObject reward = StoreState.reward(task.rewardType, 0, task.rewardNum);
                        // the reward's currency icon (reward type 21 is gold coins, currency 6)
                        reward.addProperty("imgurl", com.talvavia.snake.standin.api.skins.SkinEndpoints.imageBase(request)
                                + "currency_" + (task.rewardType == 21 ? 6 : task.rewardType) + ".png");
                        rewards.add(reward);
                        json.add("reward_item_list", rewards);
                        json.addProperty("reward_url", "");
                        tasks.add(json);
                    }
                    JsonObject detail = new JsonObject();
                    detail.addProperty("imgurl", "");
                    detail.addProperty("url", "");
                    detail.addProperty("intro", "完成任务，领取奖励");
                    detail.addProperty("intro_detail", "");
                    detail.addProperty("start_time", now - 86400L);
                    detail.addProperty("end_time", now + 7 * 86400L);
                    detail.addProperty("btn_link", "");
                    detail.addProperty("btn_text", "");
                    detail.add("task_list", tasks);
                    JsonObject json = new JsonObject();
                    json.addProperty("event_id", event.getKey());
                    json.addProperty("type", 2);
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
            addTaskProgress(state, user.uid, "分享");
            return Reply.ok(new JsonObject());
        }
    }

    public static final int RED_PACK_DIAMONDS = 10;
    public static final int SHARE_DIAMONDS = 5;
    public static final int SHARE_DAYS = 7;
    public static final int RETURN_DIAMONDS = 30;

    /** The activities this server runs and what each player took of them; access synchronized on it. */
    public static class Activities {
        public boolean springRedPack;
        public boolean springShare;
        public boolean recall;
        /** The players back after a long absence (the recall's type 2); every other one recalls (type 1). */
        public final Set<String> returning = new HashSet<>();
        /** uid -> the day (UTC days since 1970) of the last red pack taken. */
        final Map<String, Long> redPackDays = new HashMap<>();
        /** uid -> the share rewards taken, and the day of the last. */
        final Map<String, Integer> shareDays = new HashMap<>();
        final Map<String, Long> lastShareDay = new HashMap<>();
        /** A returned player's uid -> the recall code they entered. */
        public final Map<String, String> returnCodes = new HashMap<>();
        /** uid -> the races watched live. */
        public final Map<String, Integer> raceWatches = new HashMap<>();
    }

    private static final Map<ApiState, Activities> ACTIVITIES = new WeakHashMap<>();

    public static Activities activities(ApiState state) {
        synchronized (ACTIVITIES) {
            return ACTIVITIES.computeIfAbsent(state, s -> new Activities());
        }
    }

    static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    private static void addPeriod(JsonObject json, String start, String end) {
        long now = System.currentTimeMillis() / 1000L;
        json.addProperty(start, now - 86400L);
        json.addProperty(end, now + 7 * 86400L);
    }

    private static JsonObject rewards(JsonArray reward) {
        JsonObject data = new JsonObject();
        data.add("reward", reward);
        return data;
    }

    /** The config's activity_config.spring_red_pack while the red pack runs, else null. */
    public static JsonObject springRedPackConfig(ApiState state) {
        Activities activities = activities(state);
        synchronized (activities) {
            if (!activities.springRedPack) {
                return null;
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("desc", "春节红包：每天打开得" + RED_PACK_DIAMONDS + "钻石");
        addPeriod(config, "start", "finish");
        config.addProperty("need_login", 1);
        return config;
    }

    /** event_api/get_spring_red_pack: data.type 1 opened now (the diamonds given), 2 already today. */
    public static class SpringRedPack extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Activities activities = activities(state);
            boolean first;
            synchronized (activities) {
                if (!activities.springRedPack) {
                    return Reply.error(400, "活动未开启");
                }
                first = !Long.valueOf(today()).equals(activities.redPackDays.put(user.uid, today()));
            }
            if (first) {
                StoreState.of(state).grant(state, user, 2, 0, RED_PACK_DIAMONDS);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", first ? 1 : 2);
            data.addProperty("diamond", RED_PACK_DIAMONDS);
            return Reply.ok(data);
        }
    }

    /** event_api/get_springshare_state: uid; SpringShareStateModel (state 2 once today's reward is taken). */
    public static class SpringShareState extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Activities activities = activities(state);
            JsonObject data = new JsonObject();
            synchronized (activities) {
                if (!activities.springShare) {
                    return Reply.error(400, "活动未开启");
                }
                data.addProperty("state", Long.valueOf(today()).equals(activities.lastShareDay.get(user.uid)) ? 2 : 1);
                data.addProperty("days", activities.shareDays.getOrDefault(user.uid, 0));
            }
            data.addProperty("share_url", "http://" + request.headers.get("Host") + Storage.PATH + Storage.SPRING_SHARE_KEY);
            addPeriod(data, "start_time", "end_time");
            data.addProperty("title", "春节分享");
            data.addProperty("sub_title", "每天分享一次，领" + SHARE_DIAMONDS + "钻石");
            JsonArray days = new JsonArray();
            for (int day = 1; day <= SHARE_DAYS; day++) {
                JsonObject reward = new JsonObject();
                reward.addProperty("day", day);
                reward.addProperty("desc", SHARE_DIAMONDS + "钻石");
                reward.addProperty("url", "");
                days.add(reward);
            }
            data.add("share_reward", days);
            return Reply.ok(data);
        }
    }

    /** event_api/get_springshare_reward: today's share reward, once a day (data.reward). */
    public static class SpringShareReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Activities activities = activities(state);
            synchronized (activities) {
                if (!activities.springShare) {
                    return Reply.error(400, "活动未开启");
                }
                if (Long.valueOf(today()).equals(activities.lastShareDay.get(user.uid))) {
                    return Reply.error(400, "今天已经领取过了");
                }
                if (activities.shareDays.getOrDefault(user.uid, 0) >= SHARE_DAYS) {
                    return Reply.error(400, "奖励已全部领取");
                }
                activities.lastShareDay.put(user.uid, today());
                activities.shareDays.merge(user.uid, 1, Integer::sum);
            }
            JsonArray reward = new JsonArray();
            reward.add(StoreState.of(state).grant(state, user, 2, 0, SHARE_DIAMONDS));
            return Reply.ok(rewards(reward));
        }
    }

    /** event_api/get_recall_state: share_code; ReCallInfo (type, share_code, reward_list, period). */
    public static class RecallState extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Activities activities = activities(state);
            JsonObject data = new JsonObject();
            synchronized (activities) {
                if (!activities.recall) {
                    return Reply.error(400, "活动未开启");
                }
                boolean returning = activities.returning.contains(user.uid);
                data.addProperty("type", returning ? 2 : 1);
                data.addProperty("share_code", returning ? activities.returnCodes.getOrDefault(user.uid, "") : "RC" + user.uid);
            }
            data.addProperty("tip_state", 0);
            addPeriod(data, "start_time", "end_time");
            JsonArray reward = new JsonArray();
            reward.add(StoreState.reward(2, 0, RETURN_DIAMONDS));
            data.add("reward_list", reward);
            data.addProperty("url", ActivityPages.url(request, "recall.html"));
            return Reply.ok(data);
        }
    }

    /** event_api/get_return_reward: share_code, another player's recall code; once (data.reward). */
    public static class ReturnReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            String code = request.param("share_code", "");
            ApiState.User recaller = code.startsWith("RC") ? state.byUid(code.substring(2)) : null;
            Activities activities = activities(state);
            synchronized (activities) {
                if (!activities.recall || !activities.returning.contains(user.uid)) {
                    return Reply.error(400, "不在回流活动中");
                }
                if (activities.returnCodes.containsKey(user.uid)) {
                    return Reply.error(400, "奖励已领取");
                }
                if (recaller == null || recaller == user || activities.returning.contains(recaller.uid)) {
                    return Reply.error(404, "召回码无效");
                }
                activities.returnCodes.put(user.uid, code);
            }
            JsonArray reward = new JsonArray();
            reward.add(StoreState.of(state).grant(state, user, 2, 0, RETURN_DIAMONDS));
            return Reply.ok(rewards(reward));
        }
    }

    /** event_api/upload_race_watch: a race watched live; data is the watcher's count (EventStateHandler). */
    public static class RaceWatch extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Activities activities = activities(state);
            JsonObject data = new JsonObject();
            synchronized (activities) {
                data.addProperty("watch_count", activities.raceWatches.merge(user.uid, 1, Integer::sum));
            }
            return Reply.ok(data);
        }
    }
}
