package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for Toutiao ads' SDK factory (com.bytedance.sdk.openadsdk.TTAdManagerFactory): one
 * manager for the app.
 */
public class TTAdManagerFactory {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return MANAGER;
    }
}
