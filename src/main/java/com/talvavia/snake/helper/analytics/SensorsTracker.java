package com.talvavia.snake.helper.analytics;

import android.util.Log;

import org.json.JSONObject;

/**
 * Events for Sensors analytics, with their properties (written to the log).
 */
public class SensorsTracker {
    private static final SensorsTracker INSTANCE = new SensorsTracker();

    public static SensorsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        Log.d("SensorsTracker", eventName + " " + properties);
    }
}
