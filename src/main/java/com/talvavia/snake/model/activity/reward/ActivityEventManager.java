/*
 * Keeps one process-wide copy of the activity model loaded through ActivityApi and answers queries
 * about its events, tasks and middleware item counts. fetchModel hands back the cached model until
 * it is older than a configured number of seconds, then requestModel reloads it and stamps
 * lastUpdateTime. addRewards and consumeItems change middleware counts in place, and
 * isTaskComplete compares those counts with each task's needs. syncAll rebuilds the ListenerHub
 * entries from three sources: activity ids not yet saved in UserPrefs, type 2 tasks in state 2,
 * and type 3 tasks that isTaskComplete accepts.
 */
package com.talvavia.snake.model.activity.reward;

import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.activity.ActivityEvent;
import com.talvavia.snake.model.entity.activity.activity.ActivityMiddleware;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.model.entity.activity.activity.ActivityProgress;
import com.talvavia.snake.model.entity.activity.activity.ActivityTab;
import com.talvavia.snake.model.entity.activity.activity.TaskDetails;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 活动中心、活动管理员
 */

public class ActivityEventManager
{
    /**
     * Epoch milliseconds of the last successful requestModel; 0 before any load and after clear,
     * which makes isExpired true.
     */
    private long lastUpdateTime;

    /**
     * Starts as an empty ActivityModel and is replaced by each successful response, stored as
     * given, which is why the getters guard against null.
     */
    private ActivityModel activityModel = new ActivityModel();

    private final int cacheDurationMs;

    private ActivityEventManager()
    {
        // The config value is in seconds, so a setting of 300 gives 300000 ms; it is read once, on
        // the first getInstance call.
        cacheDurationMs = ConfigManager.getInstance().config.apiExpireConfig.activity_new_api.get_event_list * 1000;
    }

    public static ActivityEventManager getInstance()
    {
        // The holder class is initialized on first access, so the instance and its config read are
        // created lazily and once under JVM class-initialization locking.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        static final ActivityEventManager instance = new ActivityEventManager();
    }

    /**
     * Never returns null: when no middleware has the id, a new ActivityMiddleware outside the
     * model comes back, so count changes made to it are not kept. activityId must not be null.
     */
    public ActivityMiddleware findMiddleware(String activityId)
    {
        ActivityMiddleware target = new ActivityMiddleware();

        for (ActivityMiddleware item : getMiddlewares())
        {
            if (activityId.equals(item.id))
            {
                target = item;
                break;
            }
        }
        return target;
    }

    /**
     * Collects tab 1 matches before tab 2 matches, each in list order; an event present in both
     * tabs appears twice.
     */
    public List<ActivityEvent> getEventsByType(int type)
    {
        List<ActivityEvent> keys = new ArrayList<>();
        List<ActivityEvent> items1 = getTab1Events();

        List<ActivityEvent> items2 = getTab2Events();

        for (ActivityEvent item : items1)
        {
            if(item.type == type) {
                keys.add(item);
            }
        }

        for (ActivityEvent item : items2)
        {
            if(item.type == type) {
                keys.add(item);
            }
        }

        return keys;
    }

    /**
     * Only type 2 events are searched. In each event whose id matches, the first task with the
     * matching taskId takes the new progress and re-evaluates its state; the break leaves only the
     * task loop, so every event sharing that id is updated.
     */
    public void updateProgress(ActivityProgress response)
    {
        if (activityModel == null)
        {
            return;
        }

        List<ActivityEvent> items = getEventsByType(2);

        for (ActivityEvent item : items)
        {
            if (item.eventId.equals(response.eventId))
            {
                for (TaskDetails details : item.detail.tasks)
                {
                    if (details.taskId.equals(response.taskId))
                    {
                        details.progressNum = response.progress;
                        details.checkUpdateProgressState();
                        break;
                    }
                }
            }
        }

    }

    /**
     * 获取活动数据
     */
    public void fetchModel(ResultCallback<ActivityModel> callback)
    {
        // When the cache is fresh the callback runs synchronously with an empty message; otherwise
        // it runs later from requestModel.
        if (isExpired())
        {
            requestModel(callback);
        } else
        {
            callback.onSuccess(activityModel, "");
        }
    }

    public boolean syncAll()
    {
        ListenerHub hub = ListenerHub.getInstance();
        // Entries are cleared first so the result reflects only the current model.
        hub.clear();

        // Non-short-circuit | makes all three syncs run; with || a true from syncActivityIds would
        // skip both syncTasks calls and their entries. Example: true | false | true gives true,
        // with entries from the ids and from tab 2.
        boolean result =
                syncActivityIds() | syncTasks(getTab1Events()) | syncTasks(getTab2Events());

        // Notifies even when nothing was added, so listeners also see the cleared state; the
        // helper syncs may already have notified.
        hub.notifyListeners();
        return result;
    }

    /**
     * Middleware counts are not changed here; addRewards applies a reward list to them. On error
     * the caller's callback runs before the toast.
     */
    public void fetchReward(String eventId, String taskId, final ResultCallback<List<RewardInfo>> callback)
    {
        ActivityApi.claimTaskReward(eventId, taskId, new ResultCallback<List<RewardInfo>>()
        {
            @Override
            public void onSuccess(List<RewardInfo> response, String string)
            {
                callback.onSuccess(response, string);
            }

            @Override
            public void onError(String message)
            {
                callback.onError(message);
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Only event-prop rewards count, and the reward's skinId as a string is the middleware id.
     * Example: skinId 305 with num 2 adds 2 to middleware "305", or to a discarded object if no
     * such middleware exists.
     */
    public void addRewards(List<RewardInfo> rewards)
    {
        ActivityMiddleware temp;
        String itemId;

        for (RewardInfo info : rewards)
        {
            if (info.type == RewardInfo.REWARD_TYPE_EVENT_PROP)
            {
                itemId = String.valueOf(info.skinId);
                temp = findMiddleware(itemId);
                temp.count += info.num;
            }
        }
    }

    public boolean isTaskComplete(TaskDetails item)
    {
        ActivityMiddleware target;
        // Starts from the usage limit: usedNum 1 with limitNum 1 gives false even when there are
        // no middle items.
        boolean result = item.usedNum < item.limitNum;

        for (TaskDetails.MiddleItem child : item.middleItemList)
        {
            target = findMiddleware(child.middleItemId);
            if (target == null)
            {
                result = false;
                break;
            }

            // Each middle item needs at least numNeed held; a count of 2 against numNeed 3 fails
            // the task, and the first failure ends the loop.
            if (target.count < child.numNeed)
            {
                result = false;
                break;
            }

            // Usage limit is also checked before the loop, so a task with no middle items is not
            // complete when its limit is used up.
            if(item.usedNum >= item.limitNum) {
                result = false;
                break;
            }
        }

        return result;
    }

    public boolean isExpired()
    {
        // Strict comparison: with a 300000 ms window, a model loaded at T is still fresh at
        // T+300000 and expired at T+300001.
        return activityModel == null || new Date().getTime() - lastUpdateTime > cacheDurationMs;
    }

    public void clear()
    {
        // An empty model rather than null keeps the getters returning empty lists, while the zero
        // timestamp forces the next fetchModel to reload.
        activityModel = new ActivityModel();
        lastUpdateTime = 0;
    }

    public List<ActivityMiddleware> getMiddlewares()
    {
        // Returns the model's own list when present, so changing counts through it changes the
        // cached model; otherwise a new empty list.
        List<ActivityMiddleware> keys = new ArrayList<>();
        if (activityModel != null && activityModel.middlewares != null)
        {
            keys = activityModel.middlewares;
        }

        return keys;
    }

    /**
     * Returns the whole tab list that holds the event, not the event itself; tab 1 is searched
     * first, and an empty list means neither tab has the id.
     */
    public List<ActivityEvent> getEventsById(String activityId)
    {
        List<ActivityEvent> target = new ArrayList<>();

        List<ActivityEvent> items1 = getTab1Events();

        List<ActivityEvent> items2 = getTab2Events();

        for (ActivityEvent item : items1)
        {
            if (activityId.equals(item.eventId))
            {
                target = items1;
                break;
            }
        }

        if(target.isEmpty()){
            for (ActivityEvent item : items2)
            {
                if (activityId.equals(item.eventId))
                {
                    target = items2;
                    break;
                }
            }
        }

        return target;
    }

    private boolean syncActivityIds()
    {
        boolean result = false;

        UserPrefs preferences = UserPrefs.getInstance();

        String idsString = preferences.getString("activity_id_list");
        // Saved ids are one comma-separated string; an empty or missing value means none are saved
        // yet.
        List<String> activityIds = TextUtils.isEmpty(idsString) ? new ArrayList<String>() : Arrays.asList(idsString.split(","));
        List<String> remoteIds = getEventIds();

        ListenerHub hub = ListenerHub.getInstance();
        String key;

        // Each remote id missing from the saved list gets a fresh hub key. Example: saved "a,b"
        // with remote [a, c] adds only c and returns true. The saved list is not updated here.
        for (String item : remoteIds)
        {
            if (!activityIds.contains(item))
            {
                result = true;
                key = hub.buildNewKey(item);

                hub.addEntry(item, key);
            }
        }

        if (result)
        {
            hub.notifyListeners();
        }

        return result;
    }

    public List<String> getEventIds()
    {
        // Example: tab 1 events [e1, e2, e3] with tab 2 events [f1] give [e2, e3].
        List<String> keys = new ArrayList<>();
        List<ActivityEvent> items1 = getTab1Events();

        List<ActivityEvent> items2 = getTab2Events();

        // 每个标签页的第一个事件不计入
        for (int i = 1; i < items1.size(); ++i)
        {
            keys.add(items1.get(i).eventId);
        }

        for (int i = 1; i < items2.size(); ++i)
        {
            keys.add(items2.get(i).eventId);
        }

        return keys;
    }

    public List<ActivityEvent> getTab1Events()
    {
        // Returns by reference the events of the first tab whose tabId is 1, or a new empty list
        // when there is no model or no such tab.
        List<ActivityEvent> events = new ArrayList<>();

        if (activityModel == null)
        {
            return events;
        }

        for (ActivityTab item : activityModel.tabModels)
        {
            if (item.tabId == 1)
            {
                events = item.events;
                break;
            }
        }

        return events;
    }

    public List<ActivityEvent> getTab2Events()
    {
        // Same lookup as getTab1Events, for tabId 2.
        List<ActivityEvent> events = new ArrayList<>();

        if (activityModel == null)
        {
            return events;
        }

        for (ActivityTab item : activityModel.tabModels)
        {
            if (item.tabId == 2)
            {
                events = item.events;
                break;
            }
        }

        return events;
    }

    public void consumeItems(List<TaskDetails.MiddleItem> middleItemList)
    {
        ActivityMiddleware temp;
        for (TaskDetails.MiddleItem item : middleItemList)
        {
            temp = findMiddleware(item.middleItemId);
            // No lower bound is applied here; isTaskComplete is where counts are compared with
            // numNeed. An id with no middleware changes only a discarded object.
            temp.count -= item.numNeed;
        }
    }

    public void requestModel(final ResultCallback<ActivityModel> callback)
    {
        ActivityApi.loadActivityByLoginType(LoginUserStore.getLoginType(), new ResultCallback<ActivityModel>()
        {
            @Override
            public void onSuccess(ActivityModel model, String string)
            {
                // Timestamp and model are stored before the callback, so code run from it sees the
                // new model as fresh.
                lastUpdateTime = new Date().getTime();
                activityModel = model;
                callback.onSuccess(model, string);
            }

            @Override
            public void onError(String message)
            {
                // On failure the old model and timestamp stay, so fetchModel keeps requesting
                // while the cache is expired.
                callback.onError(message);
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Registers (eventId, taskId) hub entries for type 2 tasks whose state is 2 and for type 3
     * tasks that isTaskComplete accepts; other event types add nothing.
     */
    private boolean syncTasks(List<ActivityEvent> events)
    {
        boolean result = false;
        ListenerHub hub = ListenerHub.getInstance();

        for (ActivityEvent item : events)
        {
            List<TaskDetails> details = item.detail.tasks;
            switch (item.type)
            {
                case 2:
                    for (TaskDetails child : details)
                    {
                        if (child.state == 2)
                        {
                            hub.addEntry(item.eventId, child.taskId);
                            result = true;
                        }
                    }
                    break;
                case 3:
                    for (TaskDetails child : details)
                    {
                        if (isTaskComplete(child))
                        {
                            hub.addEntry(item.eventId, child.taskId);
                            result = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        if (result)
        {
            // Notifies as soon as this list added anything, so one syncAll can notify listeners up
            // to four times.
            hub.notifyListeners();
        }

        return result;
    }

}
