package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for Toutiao ads' SDK entry (com.bytedance.sdk.openadsdk.TTAdManager): the app's id and
 * name, and the loaders.
 */
public class TTAdManager {

    private String appId = "";
    private String name = "";

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
