/*
 * Tracks the spring share activity for the signed-in user. The server state is cached as JSON
 * under a per-user key through CachedJsonModel and parsed into the state field. Daily flags live
 * in UserPrefs under a prefix plus the server-time date, so they start over each new date.
 * isStateChanged saves a new answer, parseShareState turns the cached JSON into state, and
 * addShareDay changes that parsed state locally.
 */
package com.talvavia.snake.model.activity.reward;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.activity.SpringShareStateModel;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;
import com.talvavia.snake.module.network.api.ActivityApi;

import java.util.ArrayList;

public class SpringShareManager extends CachedJsonModel
{
    public SpringShareStateModel state;

    public static SpringShareManager getInstance()
    {
        return SpringShareManager.InstanceHolder.instance;
    }

    // 本地分享状态的KEY
    private static final String KEY_SPRING_SHARE_LOCAL_DATA_PREFIX = "KEY_SPRING_SHARE_LOCAL_DATA_PREFIX";
    // 每天分享状态的KEY
    private static final String KEY_SPRING_SHARE_PREFIX = "KEY_SPRING_SHARE_PREFIX";

    // 请求服务器获取分享状态
    public void fetchShareState(ResultCallback<SpringShareStateModel> resultCallback)
    {
        ActivityApi.fetchSpringShareState(resultCallback);
    }

    // 设置本地的分享状态
    public void setLocalShareFlag(boolean state)
    {
        String today = DateUtil.formatDate(ServerTimeSync.currentServerTimeMillis());
        // Today's date is part of the key, so the flag applies only to the current server date and
        // older keys are no longer read.
        UserPrefs.getInstance().putBoolean(KEY_SPRING_SHARE_LOCAL_DATA_PREFIX + today, state);
    }

    @Override
    public String getCacheKey()
    {
        // The user id is in the key, so each account on the device has its own cached state.
        return LoginUserStore.getUid() + "spring_share.a";
    }

    // 请求分享奖励
    public void fetchShareRewards(ResultCallback<ArrayList<RewardInfo>> resultCallback)
    {
        ActivityApi.fetchPendingRewards(resultCallback);
    }

    /**
     * Whether the state answered by the server differs from the one saved for this account; a
     * different one is saved in its place.
     */
    public boolean isStateChanged(String stateJson)
    {
        String saved = LocalStorage.getString(getCacheKey());
        // Compares the raw strings, so the same data with a different field order also counts as a
        // change.
        boolean changed = !TextUtils.equals(saved, stateJson);
        if (changed)
        {
            isCacheSaved(stateJson);
        }
        return changed;
    }

    public void parseShareState()
    {
        JsonObject jsonObject = getJsonObject();
        if (null != jsonObject)
        {
            Gson gson = new Gson();
            // A missing "data" object makes obj null. The toString call inside the try then throws
            // and state is set to null.
            JsonObject obj = jsonObject.getAsJsonObject("data");
            try
            {
                this.state = gson.fromJson(obj.toString(), SpringShareStateModel.class);
            } catch (Exception e)
            {
                this.state = null;
            }
        }
    }

    // 今天是否分享过了？
    public boolean isShareDoneToday()
    {
        // Reads today's flag, which markShareDay sets; any earlier date's flag is ignored.
        String today = DateUtil.formatDate(ServerTimeSync.currentServerTimeMillis());
        return UserPrefs.getInstance().getBoolean(KEY_SPRING_SHARE_PREFIX + today, false);
    }

    // 分享过（打个标签）
    public void markShareDone()
    {
        String today = DateUtil.formatDate(ServerTimeSync.currentServerTimeMillis());
        UserPrefs.getInstance().putBoolean(KEY_SPRING_SHARE_PREFIX + today, true);
    }

    public boolean hasLocalShareData()
    {
        String today = DateUtil.formatDate(ServerTimeSync.currentServerTimeMillis());
        return UserPrefs.getInstance().getBoolean(KEY_SPRING_SHARE_LOCAL_DATA_PREFIX + today, false);
    }

    public void addShareDay()
    {
        // Only the in-memory state changes; the cached JSON is not rewritten, so the next
        // parseShareState restores the server values.
        if (null != state)
        {
            state.days++;
            state.state = 2;
        }
        // Today's local-share flag is cleared even when state is null.
        SpringShareManager.getInstance().setLocalShareFlag(false);
    }

    private static class InstanceHolder
    {
        static final SpringShareManager instance = new SpringShareManager();
    }
}
