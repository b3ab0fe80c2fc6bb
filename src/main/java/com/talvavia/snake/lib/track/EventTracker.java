package com.talvavia.snake.lib.track;

import android.util.Log;

/**
 * Records UI events (which view got which click) in the log.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void record(String source, String event) {
        Log.d("EventTracker", source + " " + event);
    }
}
