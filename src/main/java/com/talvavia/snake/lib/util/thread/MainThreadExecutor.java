/*
 * Runs tasks on the main thread through one Handler bound to the main Looper: at once, after a
 * delay, or inline when the caller is already on the main thread. The delayed overload of post,
 * postDelayed, runDelayed and executeDelayed are the same Handler call.
 */
package com.talvavia.snake.lib.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main Looper.
 */
public class MainThreadExecutor {
    /**
     * Created when the class loads; getMainLooper works from any thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void post(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    /** Runs the task now when called on the main thread, else posts it. */
    public static void execute(Runnable task) {
        // On the main thread the task has finished when execute returns; from any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    /**
     * The Handler matches tasks by identity, so the same Runnable instance that was posted must be
     * passed; a task that is already running is not stopped.
     */
    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
