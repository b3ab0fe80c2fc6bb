/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.pool;

import java.util.ArrayList;

/** Keeps freed objects for reuse; obtain() returns null when none is free. */
public class ObjectPool<T> {
    private final ArrayList<T> free = new ArrayList<>();

    public T obtain() {
        int n = free.size();
        return n == 0 ? null : free.remove(n - 1);
    }

    public void free(T object) {
        if (object != null) {
            free.add(object);
        }
    }

    public void recycle(T object) {
        free(object);
    }

    public int getFreeCount() {
        return free.size();
    }
}
