package com.tendcloud.tenddata;

import android.app.Activity;

/**
 * Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata.TalkingDataGA): the page
 * lifecycle calls the app makes. Nothing is recorded.
 */
public class TalkingDataGA {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
