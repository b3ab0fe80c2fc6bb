package com.talvavia.snake.lib.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A cached pool for short tasks and one single thread for tasks that must run in order.
 */
public class ExecutorUtil {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

    public static void executeOnCachedThread(Runnable task) {
        CACHED.execute(task);
    }

    public static void executeOnSingleThread(Runnable task) {
        SINGLE.execute(task);
    }
}
