/*
 * A single shared pool for background work, with as many threads as processors and never fewer
 * than two. Tasks beyond that number wait in an unbounded queue, and idle threads exit after 30
 * seconds.
 */
package com.talvavia.snake.lib.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared pool for background work.
 */
public class NormalThreadPool {
    /**
     * Built when the class loads, so every caller shares one pool.
     */
    private static final NormalThreadPool INSTANCE = new NormalThreadPool();

    private final ExecutorService executor;

    private NormalThreadPool() {
        // For example, one core gives 2 threads and 8 cores give 8.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Core and maximum sizes are equal and the queue has no bound, so extra tasks wait in the
        // queue instead of starting more threads.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named normal-pool-1, normal-pool-2 and so on, and the counter keeps
                // rising as threads are replaced after timing out.
                Thread thread = new Thread(r, "normal-pool-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Core threads also exit after 30 idle seconds, so an idle pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static NormalThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
