/*
 * Reads facts about the running app from the PackageManager through AppContext: package name,
 * version name and code, the channel from application meta-data, and whether the app's main
 * process is in the foreground. Version lookups query the package on each call and fall back to ""
 * or 0 when it can't be found. The channel is read once and kept in a static field. getVersion,
 * getClientVersion, getMarket and getTag only forward to the version name or the channel.
 */
package com.talvavia.snake.lib.util.screen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talvavia.snake.lib.util.AppContext;

import java.util.List;

/**
 * Package, version and channel of the running app. The channel (market) is the "channel"
 * meta-data of the application, "official" when it has none.
 */
public class AppInfo {
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * Cache for getChannel. It is null until the first call, then keeps the value read then.
     */
    private static String channel;

    public static String getPackageName() {
        return AppContext.get().getPackageName();
    }

    /**
     * Null when the PackageManager doesn't know the package, so every caller checks it before
     * reading fields.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = AppContext.get();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getChannel() {
        if (channel == null) {
            String value = null;
            try {
                Context context = AppContext.get();
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                // meta.get returns the value in its parsed type, so String.valueOf also covers a
                // numeric value: 360 becomes "360".
                if (meta != null && meta.get("channel") != null) {
                    value = String.valueOf(meta.get("channel"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data: default channel
            }
            // The default is cached too, so a missing entry isn't looked up again.
            channel = value != null ? value : DEFAULT_CHANNEL;
        }
        return channel;
    }

    public static String getMarket() {
        return getChannel();
    }

    public static String getTag() {
        return getChannel();
    }

    public static boolean isAppInForeground() {
        Context context = AppContext.get();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches only the process named exactly like the package, so a process named like
            // "pkg:remote" is not counted.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
