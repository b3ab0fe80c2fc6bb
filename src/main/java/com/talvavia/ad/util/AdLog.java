package com.talvavia.ad.util;

import android.util.Log;

/**
 * Ad log lines: table (interstitial, native, splash) ads and video ads.
 */
public class AdLog {

    public static void logTable(String tag, String msg) {
        Log.i("ad_table", tag + ": " + msg);
    }

    public static void logVideo(String tag, String msg) {
        Log.i("ad_video", tag + ": " + msg);
    }
}
