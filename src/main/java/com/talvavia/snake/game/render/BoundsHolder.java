/*
 * Keeps one Bounds rectangle per thread id in a LongSparseArray owned by a lazily created shared
 * instance. The static setters and clearAll change the shared instance's map under the class lock.
 * getThreadBounds looks up the calling thread's id under that same lock and returns defaultBounds
 * when the thread has nothing registered.
 */
package com.talvavia.snake.game.render;

import android.util.LongSparseArray;

/**
 * Holds a bounding rectangle per thread, falling back to a shared default
 * for threads that have not registered one.
 */
public class BoundsHolder {

    /**
     * Keyed by Thread.getId(). An existing entry is updated in place, so a caller holding a
     * thread's Bounds sees later setThreadBounds calls.
     */
    private final LongSparseArray<Bounds> boundsByThread;
    private Bounds defaultBounds;

    private static class SingletonHolder {
        private static final BoundsHolder INSTANCE = new BoundsHolder();
    }

    public BoundsHolder() {
        boundsByThread = new LongSparseArray<>();
        defaultBounds = new Bounds();
    }

    /** Registers the current thread's rectangle. */
    public static synchronized void setThreadBounds(double centerX, double centerY, double width, double height) {
        long threadId = Thread.currentThread().getId();
        Bounds bounds;
        if (getInstance().boundsByThread.indexOfKey(threadId) >= 0) {
            bounds = getInstance().boundsByThread.get(threadId);
        } else {
            bounds = new Bounds();
            getInstance().boundsByThread.put(threadId, bounds);
        }
        // Converts center and size to edges, passing the larger y before the smaller: center (0,
        // 0), width 4 and height 2 give -2, 2, 1, -1.
        bounds.set(
                centerX - width / 2.0,
                centerX + width / 2.0,
                centerY + height / 2.0,
                centerY - height / 2.0
        );
    }

    /** Removes the current thread's rectangle. */
    public static synchronized void removeThreadBounds() {
        long threadId = Thread.currentThread().getId();
        if (getInstance().boundsByThread.indexOfKey(threadId) >= 0) {
            getInstance().boundsByThread.remove(threadId);
        }
    }

    public static synchronized void clearAll() {
        getInstance().boundsByThread.clear();
    }

    public static BoundsHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized Bounds getThreadBounds() {
        long threadId = Thread.currentThread().getId();
        synchronized (BoundsHolder.class) {
            if (boundsByThread.indexOfKey(threadId) >= 0) {
                return boundsByThread.get(threadId);
            }
        }
        return defaultBounds;
    }
}
