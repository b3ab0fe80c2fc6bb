package com.talvavia.snake.lib.util.screen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talvavia.snake.lib.util.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installed packages and the app stores among them.
 */
public class PackageUtil {
    /** The app stores the game is published in. */
    private static final List<String> MARKET_PACKAGES = Arrays.asList(
            "com.qihoo.appstore", "com.huawei.appmarket", "com.meizu.mstore", "com.oppo.market",
            "com.bbk.appstore", "com.xiaomi.market", "cn.ninegame.gamemanager");

    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns a fresh ArrayList, so callers may add or remove entries without touching the
     * fixed-size list behind the constant.
     */
    public static List<String> getMarketPackageNames() {
        return new ArrayList<>(MARKET_PACKAGES);
    }

    /** The installed apps that open "market://" links. */
    public static List<String> getInstalledMarketPackages() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppInfo.getPackageName()));
        List<ResolveInfo> infos = AppContext.get().getPackageManager().queryIntentActivities(intent, 0);
        List<String> packages = new ArrayList<>();
        if (infos != null) {
            for (ResolveInfo info : infos) {
                // A store with several matching activities is listed once, and order follows the
                // query result.
                if (info.activityInfo != null && !packages.contains(info.activityInfo.packageName)) {
                    packages.add(info.activityInfo.packageName);
                }
            }
        }
        return packages;
    }

    /** The packages of the list that are installed. */
    public static List<String> findAppsByPackageNames(Context context, List<String> packageNames) {
        List<String> installed = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Input order is kept, and duplicates in the input stay duplicated in the result.
        for (String name : packageNames) {
            try {
                pm.getPackageInfo(name, 0);
                installed.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }

    /** Whether the app and the store are both installed. */
    public static boolean isAppInstalled(String appPackageName, String marketPackageName) {
        return getPackageInfo(appPackageName) != null && getPackageInfo(marketPackageName) != null;
    }

    /** Opens the app's page in the store; false when the store can't be opened. */
    public static boolean launchMarket(String appPackageName, String marketPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // setPackage limits the Intent to that store. If the store is not installed or can't
        // handle the link, startActivity throws ActivityNotFoundException and false is returned.
        intent.setPackage(marketPackageName);
        // Needed when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.get().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
