package com.talvavia.snake.lib.crash;

import android.util.Log;

/**
 * Logs a caught crash (for example an out-of-memory while loading images) under a type and a
 * description.
 */
public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void report(Throwable error, String type, String desc) {
        Log.e("CrashReporter", type + ": " + desc, error);
    }
}
