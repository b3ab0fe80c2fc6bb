/*
 * Writes one debug-level log line per call, under the tag the caller passes.
 */
package com.talvavia.snake.lib.log;

import android.util.Log;

/**
 * Debug lines under a tag.
 */
public class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
