/*
 * Fetches remote settings from the server and routes the reply into configuration and patch
 * handling. A lazily created singleton registers a login listener when it is built, so a
 * successful login triggers a scene-1 fetch. Scene 0 is started by callers and sends device
 * details, app details and the native-library hash. Each fetch goes through the request manager
 * with a SettingsCallback that keeps its parameters, applies non-empty config and patch strings
 * when ret is 0, and reports the outcome as a stat event. The library search paths are read once
 * at construction and reused by getSoMd5.
 */
package com.tencent.ysdk.module.cloud.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.tencent.ysdk.framework.SdkContext;
import com.tencent.ysdk.framework.config.ConfigManager;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestListener;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.device.DeviceInfo;
import com.tencent.ysdk.libware.device.NetworkUtil;
import com.tencent.ysdk.libware.encrypt.Md5Util;
import com.tencent.ysdk.libware.file.ChannelLog;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.bugly.BuglyApi;
import com.tencent.ysdk.module.cloud.impl.request.CloudSettingsParams;
import com.tencent.ysdk.module.cloud.impl.request.CloudSettingsRequest;
import com.tencent.ysdk.module.cloud.impl.request.CloudSettingsResponse;
import com.tencent.ysdk.module.stat.StatApi;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSettings {
    /**
     * Entries from java.library.path, each ending in "/" so a file name can be appended directly.
     * The value is null when the property is unset.
     */
    private final String[] libraryPaths;
    private static volatile CloudSettings instance;

    private CloudSettings() {
        libraryPaths = getLibraryPaths();
        // Login-triggered fetches start only after getInstance has built the singleton, because
        // the listener is registered here.
        UserApi.setUserInnerLoginListener(new LoginListener());
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    public static CloudSettings getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the lock stops two threads from both
        // constructing one. The lock object is BuglyApi.class.
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new CloudSettings();
                }
            }
        }
        return instance;
    }

    private static String[] getLibraryPaths() {
        final String librarySearchPath = System.getProperty("java.library.path");
        final String[] dirs = librarySearchPath == null ? null
                : librarySearchPath.split(":");
        if (dirs == null) {
            return null;
        }
        // For example, "/system/lib:/vendor/lib" splits into "/system/lib" and "/vendor/lib",
        // which become "/system/lib/" and "/vendor/lib/".
        for (int i = 0; i < dirs.length; i++) {
            if (!dirs[i].endsWith("/")) {
                dirs[i] += "/";
            }
        }
        return dirs;
    }

    private class LoginListener implements UserInnerLoginListener {

        private LoginListener() {
            // 引用热修复类
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void onLogin(UserLoginRet userLoginRet) {
            // Only a login whose ret and flag are both 0 starts a scene-1 pull.
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                pullCloudSettings(1);
            }
        }
    }

    public void pullCloudSettings(int scene) {
        ChannelLog.info("YSDK Settings", "pullCloudSettings：" + scene);
        // Scenes other than 0 and 1 do nothing beyond the log line.
        switch (scene) {
            case 0: {//打开app拉取
                // The app-open fetch sends app details, device details and the native-library
                // hash, but no user identity.
                final CloudSettingsParams request = new CloudSettingsParams();
                request.appId = SdkContext.getInstance().getOpenAppId();
                request.scene = 0;
                request.soMd5 = getSoMd5();
                request.channelId = SdkContext.getInstance().getChannelId();
                request.model = DeviceInfo.getModel();
                request.qimei = StatApi.getQImei();
                request.apiLevel = String.valueOf(DeviceInfo.getApiLevel());
                request.osVersion = DeviceInfo.getOsVersion();
                request.sdkVersion = com.tencent.ysdk.framework.hotfix.impl.PatchManager.getSdkVersion();
                request.versionCode = SdkContext.getInstance().getVersionCode();
                request.versionName = SdkContext.getInstance().getVersionName();
                request.networkType = NetworkUtil.getNetworkType(SdkContext.getInstance().getApplicationContext());
                // The callback keeps these parameters so the reply can be reported with the same
                // scene and platform.
                SettingsCallback callBack = new SettingsCallback(request);
                CloudSettingsRequest requestTask = new CloudSettingsRequest(request, callBack);
                RequestManager.getInstance().addRequest(requestTask);
                break;
            }
            case 1: {//登录时拉取
                final CloudSettingsParams request = new CloudSettingsParams();
                request.appId = SdkContext.getInstance().getOpenAppId();
                request.scene = 1;
                UserLoginRet ret = UserApi.getInstance().getLoginRecord();
                // Without a valid login record (flag not 0), no scene-1 request is sent.
                if (ret.flag == 0) {
                    request.openId = ret.open_id;
                    request.platform = ret.platform;
                    request.regChannel = ret.getRegChannel();
                    SettingsCallback callBack = new SettingsCallback(request);
                    CloudSettingsRequest requestTask = new CloudSettingsRequest(request, callBack);
                    RequestManager.getInstance().addRequest(requestTask);
                }

                break;
            }
        }
    }

    /**
     * 获取当前应用使用的SO MD5值
     */
    public String getSoMd5() {
        ChannelLog.info("YSDK Settings", "getSoMd5");
        String nativeLibraryDir = "";

        try {
            // API-9 开始支持 native library directory
            if (Build.VERSION.SDK_INT > 8) {
                Context context = SdkContext.getInstance().getApplicationContext();
                ApplicationInfo info = context.getApplicationInfo();
                nativeLibraryDir = info.nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
            nativeLibraryDir = "";
        }

        //没有则通过ClassLoader查找，否则自行拼接
        String is = null;
        // With no directory, the activity's class loader, cast to PathClassLoader, is asked to
        // find the library. Otherwise the directory is joined with the platform file name; for
        // example, mapLibraryName("foo") gives "libfoo.so" on Android.
        if (nativeLibraryDir == null || nativeLibraryDir.equals("")) {
            is = ((PathClassLoader) SdkContext.getInstance().getActivity()
                    .getClassLoader()).findLibrary("YSDK");
        } else {
            is = nativeLibraryDir + "/" + System.mapLibraryName("YSDK");
        }
        final File libFile = new File(is);

        File file = libFile;
        ChannelLog.debug("YSDK Settings", libFile.exists());
        // If the first candidate is missing, each search path plus the mapped name is tried, and
        // the first that exists is kept. If none exists, file still points at the missing first
        // candidate.
        if (!libFile.exists()) {
            final String libName = System.mapLibraryName("YSDK");
            ChannelLog.info("YSDK Settings", (libName).toString());
            final List<String> searchPaths = new ArrayList<String>();
            for (String path : libraryPaths) {
                final String filename = path + libName;
                searchPaths.add(filename);
                if (new File(filename).exists()) {
                    file = new File(filename);
                    break;
                }
            }
        }
        ChannelLog.info("YSDK Settings", file.toString());
        // The result is the MD5 of whichever file was found, or an empty string if no candidate
        // exists.
        String value = (file != null && file.exists()) ? Md5Util.getFileMd5(file) : "";
        ChannelLog.info("YSDK Settings", value);
        return value;
    }

    private class SettingsCallback implements RequestListener {
        private CloudSettingsParams request = null;

        public SettingsCallback(CloudSettingsParams requst) {
            request = requst;
            // 引用热修复类
            Class<Fix> fixClass = Fix.class;
        }

        /**
         * When ret is 0, a non-empty config is applied first and a non-empty patch list second.
         * The patch list goes to this package's PatchManager, not the hotfix singleton.
         */
        public void onResponse(CloudSettingsResponse response) {
            ChannelLog.info(response.toString());
            if (response.ret == 0) {
                //解析config
                if (!StringUtil.isEmpty(response.config)) {
                    ChannelLog.info("YSDK Settings", "parse config");
                    // The user info comes from the request parameters and is set before the config
                    // is parsed. For scene-0 requests, platform and openId are never filled.
                    ConfigManager.getInstance().setUserInfo(request.platform, request.openId);
                    ConfigManager.getInstance().parseConfig(response.config);
                }
                //解析patch
                if (!StringUtil.isEmpty(response.patch)) {
                    ChannelLog.info("YSDK Settings", "parse patch");
                    new PatchManager().applyPatchConfig(response.patch);
                }
            }
            // A stat event is reported for every reply, whether or not it succeeded, and is tagged
            // with the request's scene.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("scene", String.valueOf(request.scene));

            UserLoginRet ret = UserApi.getInstance().getLoginRecord();
            // With a valid login record, the event uses that record's platform and open id.
            // Otherwise it uses the request's platform and an empty open id.
            if (ret.flag == 0) {
                StatReporter.reportEvent("YSDK_CLOUD", response.flag, response.msg, ret.platform, ret.open_id, map, System.currentTimeMillis(), false);
            } else {
                StatReporter.reportEvent("YSDK_CLOUD", response.flag, response.msg, request.platform, "", map, System.currentTimeMillis(), false);
            }
        }

        @Override
        public void onResponse(Object response) {
            // The generic listener entry casts the reply; any other reply type throws
            // ClassCastException here.
            onResponse((CloudSettingsResponse) response);
        }
    }

}
