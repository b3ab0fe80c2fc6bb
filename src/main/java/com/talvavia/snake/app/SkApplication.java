/*
 * Application entry point that keeps a static handle to itself and records when the process
 * started. On pre-Lollipop devices outside the "minidex" process, attachBaseContext compares the
 * APK manifest's classes2.dex digest with the one saved in the "initdex" preferences. If they
 * differ, it launches LoadDexActivity and polls for up to 10 s before MultiDex.install.
 * onDexInitSuccess writes the new digest, which ends that wait. onCreate then initialises storage,
 * push, deep links, WeChat, image loading and sharing, skipping all of it in the "minidex"
 * process.
 */
package com.talvavia.snake.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talvavia.lib.clip.clipboard.ClipboardProxy;
import com.talvavia.snake.app.activity.LoadDexActivity;
import com.talvavia.snake.helper.jump.deeplink.LinkedMeHelper;
import com.talvavia.snake.helper.push.PushManager;
import com.talvavia.snake.lib.db.baseStore.DBModule;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.photo.ClipImageStorage;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.model.session.AppLifecycleMonitor;
import com.talvavia.snake.module.wxapi.WXEntryHandler;
import com.welib.share.ShareHelper;

import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class SkApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before that and during attachBaseContext.
     */
    private static SkApplication instance = null;
    private static long appStartTime;

    public static SkApplication getInstance() {
        return instance;
    }

    /**
     * When this process's Application was created (System.currentTimeMillis()).
     */
    public static long getAppStartTime() {
        return appStartTime;
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A pid with no matching entry, or any exception such as a null process list, falls
            // through to the empty-string result.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private void initImageLoader(Context context) {
        // Uses thread priority 3 and MD5-hashed disk cache file names. LIFO ordering serves the
        // most recently queued image request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * An empty process name counts as not minidex, so a failed lookup leads to full
     * initialisation.
     */
    private boolean isMinidexProcess() {
        String process = getProcessName(this);
        return !TextUtils.isEmpty(process) && process.contains("minidex");
    }

    /**
     * 缓存classes2.dex的sha1值，与当前值不同时说明需要重新优化dex，
     * 此时使用一个中转的Activity显示优化dex动画。优化完成后更新缓存的sha1值。
     */
    private boolean isDexOptNeeded(Context context) {
        // Despite the variable names, this value comes from the installed APK and the stored one
        // from preferences. A change in either makes the method return true. On first run the
        // stored default is "", so any non-empty digest means an optimisation is needed.
        String cachedSha1 = getDexSha1(context);
        // MODE_MULTI_PROCESS makes the preferences reload from disk, so a digest written by
        // another process is seen on the next poll.
        SharedPreferences sharedPreferences = context.getSharedPreferences("initdex", Context.MODE_MULTI_PROCESS);
        String currentSha1 = sharedPreferences.getString("key_dex_sha1", "");
        return !currentSha1.equals(cachedSha1);
    }

    /**
     * 获取classes2的sha1值
     */
    private String getDexSha1(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String dexSha1 = "";
        JarFile jar = null;
        try {
            jar = new JarFile(sourceDir);
            Manifest manifest = jar.getManifest();
            String key = "classes2.dex";
            // Reads the per-entry SHA1-Digest attribute for classes2.dex from the jar manifest. A
            // missing entry throws, is caught, and leaves the result as "".
            dexSha1 = manifest.getEntries().get(key).getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dexSha1;
    }

    // 启动优化dex的Activity，并等待优化完成
    public void waitForDexOpt(Context context) {
        Intent oatDex = new Intent();
        oatDex.setComponent(new ComponentName(getPackageName(), LoadDexActivity.class.getName()));
        // NEW_TASK is required because the context here is the application base context, not an
        // Activity.
        oatDex.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(oatDex);
        long startWait = System.currentTimeMillis();
        long nowWait = 0;

        // Polls every 200 ms. For example, after 10,000 ms have passed the method returns whether
        // or not the digest matched. An interrupt is logged and the loop simply continues.
        while (isDexOptNeeded(context)) {
            try {
                // 等待优化dex完成，最长等10s
                nowWait = System.currentTimeMillis() - startWait;
                Log.i("SkApplication", "-----> SkApplication waitForDexOpt ms :" + nowWait);
                if (nowWait < 10 * 1000) {
                    Thread.sleep(200);
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("SkApplication", "-----> SkApplication attachBaseContext");
        // API 21+ runtimes load secondary dex files themselves, and the minidex process does no
        // install or wait at all.
        if (isMinidexProcess() || Build.VERSION.SDK_INT >= 21) return;
        // classes2.dex变化后，首次执行需要优化dex
        if (isDexOptNeeded(base)) {
            waitForDexOpt(base);
        }
        try {
            // MultiDex.install runs only after the wait, so classes in classes2.dex are not
            // reachable until this line completes.
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDexInitSuccess() {
        Log.i("SkApplication", "-----> SkApplication initDexSuccess");
        // Relies on onCreate having set the instance. commit writes synchronously, so the waiting
        // loop can see the new digest on its next read.
        Context context = SkApplication.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences("initdex", Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putString("key_dex_sha1", getDexSha1(context)).commit();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so any later initialiser that calls getInstance gets this object.
        instance = this;
        appStartTime = System.currentTimeMillis();

        Log.i("999", "---->SkApplication onCreate process=" + getProcessName(this));
        // The minidex process stops here and skips all app services below.
        if (isMinidexProcess()) return;
        AppLifecycleMonitor.getInstance().register(this);
        FileConfig.initFolder();
        SKStore.init(new DBModule());
        ClipboardProxy.setDelegate(new ClipImageStorage());
        PushManager.initPush(this);
        LinkedMeHelper.init(this);
        WXEntryHandler.register();
        //初始化图片加载器
        initImageLoader(this);

        ShareHelper.init(this);
    }
}
