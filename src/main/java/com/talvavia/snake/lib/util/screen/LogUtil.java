package com.talvavia.snake.lib.util.screen;

/**
 * Debug log lines of the app.
 */
public class LogUtil {
    private static final String TAG = "snake";

    public static void log(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }
}
