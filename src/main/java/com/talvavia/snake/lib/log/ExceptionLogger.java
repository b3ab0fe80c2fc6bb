package com.talvavia.snake.lib.log;

import android.util.Log;

import com.talvavia.snake.lib.error.ErrorReporter;

/**
 * A caught exception: logged and handed to the {@link ErrorReporter}.
 */
public class ExceptionLogger {

    public static void log(Throwable error) {
        Log.e("ExceptionLogger", String.valueOf(error), error);
        ErrorReporter.report(error);
    }
}
