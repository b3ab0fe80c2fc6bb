package com.talvavia.snake.helper.stat;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics of game starts and tutorial steps. No statistics service is linked into
 * this build, so they are written to the log.
 */
public class StatHelper {
    private static final String TAG = "StatHelper";
    private static final StatHelper INSTANCE = new StatHelper();

    public static StatHelper getInstance() {
        return INSTANCE;
    }

    public static void logEndlessStart(Context context) {
        Log.d(TAG, "endless_start");
    }

    public static void logLimitStart(Context context) {
        Log.d(TAG, "limit_start");
    }

    public void reportTutorialStep(int step) {
        Log.d(TAG, "tutorial_step " + step);
    }
}
