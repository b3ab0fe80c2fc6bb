/*
 * Loads an SMSdk class by reflection to initialize it and read a device ID, then reports that ID
 * through MiscApi and caches the returned user level in SnakePrefs. init schedules
 * CleanEnvRunnable 3000 ms later to run the sync again. syncUserLevel stops reporting once a level
 * has been loaded, and nothing is reported while enabled is false.
 */
package com.talvavia.snake.lib.cleanenv;

import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.reflect.ReflectUtil;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.module.network.api.MiscApi;
import com.talvavia.snake.module.network.handler.config.LevelHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 清理环境
 */
public class CleanEnvHelper {

    public static boolean enabled = false;

    static boolean levelSynced = false;
    static AtomicBoolean initialized = new AtomicBoolean();

    public static void init() {
        // initialized is set only after the reflective init succeeds, so a later call tries again
        // after a failure; the delayed sync is posted in both cases.
        if (initialized.get()) {
            return;
        }
        try {
            ReflectUtil.invokeMethod(null, ReflectUtil.findClass("com.talvavia.snake.clean.SMSdk"), "init",
                    new Object[]{SkApplication.getInstance(), AppInfo.getChannel()});
            initialized.set(true);
        } catch (Throwable ex) {
            ex.printStackTrace();
            ErrorReporter.report(ex);
        }

        MainThreadExecutor.postDelayed(CleanEnvRunnable.get(), 3000);
    }

    public static String getDeviceId() {
        String deviceId = null;
        try {
            Object obj = ReflectUtil.invokeMethod(null, ReflectUtil.findClass("com.talvavia.snake.clean.SMSdk"), "getDeviceId",
                    new Object[]{});
            if (obj != null && obj instanceof String) {
                deviceId = (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static void syncUserLevel() {
        // getDeviceId makes a reflective call each time, and a null or non-String return counts as
        // empty.
        if (enabled && !TextUtils.isEmpty(CleanEnvHelper.getDeviceId())) {
            if (!levelSynced) {
                MiscApi.reportDeviceInfo(CleanEnvHelper.getDeviceId(), new LevelHandler.LevelCallback() {
                    @Override
                    public void onLoaded(int level, String msg) {
                        levelSynced = true;
                        SnakePrefs.getInstance().setInt("clean_envi_user_level", level);
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }
                });
            }
        }
    }

    /**
     * Returns the level stored at the time of the call, or 0 by default; a report started here
     * changes the stored value only when its callback runs.
     */
    public static int getUserLevel() {
        syncUserLevel();
        return enabled ? SnakePrefs.getInstance().getInt("clean_envi_user_level", 0) : 0;
    }

    static void refreshUserLevel() {
        syncUserLevel();
    }
}
