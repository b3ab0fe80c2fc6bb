package com.talvavia.snake.helper.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.prefs.SnakePrefs;

import java.util.List;

/**
 * What kind of build and device the app runs as: a debuggable (development) build talks to the
 * server set in the "snake" prefs (ApiUrls), a release build to the production one.
 */
public class BuildEnv {

    private static final BuildEnv CURRENT = new BuildEnv();

    public static BuildEnv current() {
        return CURRENT;
    }

    /**
     * A debuggable package (android:debuggable in the manifest) is a debug build.
     */
    public static boolean isDebugBuild() {
        Context context = SkApplication.getInstance();
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebugBuild();
    }

    /**
     * The development environment: a debug build.
     */
    public static boolean isDev() {
        return isDebugBuild();
    }

    /**
     * Set by the debug base-url panel when it switches to a server other than the first preset.
     */
    public static boolean isTestEnv() {
        return SnakePrefs.getInstance().getBoolean("is_debug_env", false);
    }

    public static boolean isLowEnd() {
        Context context = SkApplication.getInstance();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * Class name of the activity on top of this app's task, or "" when it can't be told.
     */
    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
