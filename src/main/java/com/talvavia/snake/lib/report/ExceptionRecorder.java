package com.talvavia.snake.lib.report;

import android.util.Log;

/**
 * Records a caught error (for example an out-of-memory while setting an image) under a type
 * and a description, in the log.
 */
public class ExceptionRecorder {
    private static final ExceptionRecorder INSTANCE = new ExceptionRecorder();

    public static ExceptionRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Throwable error, String type, String desc) {
        Log.e("ExceptionRecorder", type + ": " + desc, error);
    }
}
