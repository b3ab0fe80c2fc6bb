/*
 * Tracks how long the app stays active and drives the anti-addiction prompts. recordActive
 * alternates between two roles: one call stamps a start time and the current user id, and the next
 * call uploads the span from that start to now, in seconds. Separately, markResumed and
 * accumulateActiveTime add elapsed server time to a daily total kept in UserPrefs.
 * resetDailyTimeIfNewDay zeroes that total when the resume day differs from the stored last-active
 * day. checkAddictionWarning compares the daily total with the configured thresholds and shows at
 * most one dialog per call.
 */
package com.talvavia.snake.model.session;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.app.config.subConfig.AddictionConfig;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.store.SubConfig;
import com.talvavia.snake.module.health.AddictionWarnDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.util.Date;
import java.util.List;

/**
 * 管理APP存活时间
 * <p/>
 * 1. 记录并上报APP的存活时间
 * 2. 累计APP当日在前台的时间
 * 3. 防沉迷提示的时机判断
 */
public class AppActiveManager {

    /**
     * Gates the per-threshold flag handling in checkAddictionWarning and resetDailyTimeIfNewDay;
     * Gson fills it from the "addicted_flag" key.
     */
    @SerializedName("addicted_flag")
    public boolean addicted = false;

    /**
     * Epoch millis when the current recording window opened; 0 together with a null userId means
     * no window is open.
     */
    private long activeStartTime;
    /**
     * Server-time millis of the last resume, 0 until markResumed or the first
     * accumulateActiveTime; resetDailyTimeIfNewDay compares its date with the stored last-active
     * date.
     */
    private long resumeTime;
    private String userId;
    /**
     * Set by a failed upload so that the next successful upload reopens a window even when restart
     * is false.
     */
    private boolean uploadFailed;

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM guards
     * class initialization.
     */
    public static AppActiveManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final AppActiveManager INSTANCE = new AppActiveManager();
    }

    private long currentTime() {
        Date date = new Date();
        return date.getTime();
    }

    private void recordStartTime() {
        activeStartTime = currentTime();
        userId = LoginUserStore.getUid();
    }

    /**
     * The list is scanned from the highest index down, and the first entry whose threshold is
     * exceeded and whose flag is still true shows a dialog. The second loop then sets that entry's
     * flag and every lower entry's flag to false. Example: with three entries and a total above
     * only the first two thresholds, index 2 fails, index 1 shows and breaks, and then indices 1
     * and 0 are set to false.
     */
    public void checkAddictionWarning(Context context) {
        List<AddictionConfig> addictionList = SubConfig.getAddictionList();
        /* 未开启防沉迷或配置中没有防沉迷，则忽略 */
        if (addicted && addictionList != null && addictionList.size() != 0) {
            int mAddictionSize = addictionList.size() - 1;

            long dailyTotalActiveTime = UserPrefs.getInstance().getLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0);
            int index = mAddictionSize;

            // 如果需要弹窗 从高 -> 低，有第一个弹窗，剩下的全部关闭
            for (; index >= 0; index--) {
                AddictionConfig addictionConfig = addictionList.get(index);

                // The same key format is used in the disabling loop and in resetDailyTimeIfNewDay,
                // so all three must stay identical or flags will not line up.
                String key = String.format("KEY_NEED_SHOW_USER_PLAY_LIMIT_%d_TIP", Long.valueOf(addictionConfig.game_time));
                //对应key值当日还没弹窗
                boolean needShowAddictionTip = UserPrefs.getInstance().getBoolean(key, true);

                //总用时大于对应用时并&& key值当日还没弹窗
                if (dailyTotalActiveTime > addictionConfig.getGameTimeInMS() && needShowAddictionTip) {
                    // The comparison is strict, so a total exactly equal to the threshold shows
                    // nothing. The break leaves index on the shown entry, so the next loop
                    // disables it too.
                    AddictionWarnDialog.show(context, addictionConfig.game_time);
                    break;
                }
            }
            // 关闭所有的记录(只弹一个，剩下关闭)
            for (; index >= 0; index--) {
                // If no entry matched, index is already -1 and nothing is disabled.
                String key = String.format("KEY_NEED_SHOW_USER_PLAY_LIMIT_%d_TIP",
                        Long.valueOf(addictionList.get(index).game_time));
                UserPrefs.getInstance().putBoolean(key, false);
            }
        }
    }

    /**
     * 前后台切换时，记录app存活时间范围
     *
     * @param restart 上报成功后是否立即重新开始记录
     */
    public void recordActive(final boolean restart) {
        // A call with no open window only opens one; a later call closes it and uploads.
        if (activeStartTime != 0 || userId != null) {
            final long cur = currentTime();
            // 开始时间晚于当前时间时不上报
            if (activeStartTime > cur) return;
            long duration = cur - activeStartTime;
            // 只上报5s以上的记录
            if (duration <= 5 * 1000) return;
            // The times are sent in whole seconds by integer division, e.g. 12,345 ms becomes 12.
            // The fields are changed only inside the asynchronous callbacks.
            ShareRequests.requestUserRecords(userId, activeStartTime / 1000, cur / 1000, new SimpleHandler.SimpleCallback() {
                @Override
                public void onError(String msg) {
                    uploadFailed = true;
                    Log.e("AppActiveManager", "app 存活时间上报失败：" + msg);
                }

                @Override
                public void onSuccess() {
                    // Success with restart, or after an earlier failure, reopens a window at the
                    // callback's time, not at cur. Otherwise both fields clear, so the next call
                    // opens a fresh window.
                    if (restart || uploadFailed) {
                        recordStartTime();
                    } else {
                        activeStartTime = 0;
                        userId = null;
                    }
                    uploadFailed = false;
                    Log.e("AppActiveManager", "recordActive: 记录 app 存活结束时间并上传 ：" + cur);
                }
            });
        } else {
            recordStartTime();
            Log.e("AppActiveManager", "recordActive: 记录 app 存活开始时间 ：" + activeStartTime);
        }
    }

    public void markResumed() {
        // resumeTime must be set before the reset check, because that check reads resumeTime's
        // date.
        resumeTime = ServerTimeSync.currentServerTimeMillis();
        resetDailyTimeIfNewDay();
    }

    /**
     * 累计当日APP活动时间
     */
    public void accumulateActiveTime() {
        // Adds now minus resumeTime to the stored daily total and records now as the last active
        // time. resumeTime itself is not moved forward here.
        long currentTime = ServerTimeSync.currentServerTimeMillis();
        // When the app was never resumed, the resume time is set to now, so the first delta is
        // about zero instead of the whole epoch.
        if (resumeTime == 0) {
            resumeTime = ServerTimeSync.currentServerTimeMillis();
            resetDailyTimeIfNewDay();
        }

        long deltaTime = currentTime - resumeTime;
        UserPrefs.getInstance().putLong("KEY_USER_LAST_ACTIVE_TIME", currentTime);
        long dailyTotalActiveTime = UserPrefs.getInstance().getLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0);

        dailyTotalActiveTime += deltaTime;
        Log.d("AppActiveManager", "dailyTotalActiveTime = " + dailyTotalActiveTime);
        UserPrefs.getInstance().putLong("KEY_DAILY_TOTAL_ACTIVE_TIME", dailyTotalActiveTime);
    }

    /**
     * 如果是新的一天，重置存活计时器
     */
    public void resetDailyTimeIfNewDay() {
        // A stored value of 0 means there is no earlier activity, so nothing is reset.
        long lastActiveTime = UserPrefs.getInstance().getLong("KEY_USER_LAST_ACTIVE_TIME", 0);

        //记录的日期和实际日期不一致，重置
        if (lastActiveTime != 0 && !DateUtil.formatDate(resumeTime).equals(DateUtil.formatDate(lastActiveTime))) {
            UserPrefs.getInstance().putLong("KEY_DAILY_TOTAL_ACTIVE_TIME", 0L);

            List<AddictionConfig> addictionList = SubConfig.getAddictionList();
            /* 未开启防沉迷或配置中没有防沉迷，则忽略 */
            if (addicted && addictionList != null && addictionList.size() != 0) {
                //所有的key值记录重置
                for (int i = 0; i < addictionList.size(); i++) {
                    String key = String.format("KEY_NEED_SHOW_USER_PLAY_LIMIT_%d_TIP",
                            Long.valueOf(addictionList.get(i).game_time));
                    UserPrefs.getInstance().putBoolean(key, true);
                }
                Log.d("AppActiveManager", "a new day , rest time record ");
            }
        }
    }
}
