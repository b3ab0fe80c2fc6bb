package com.talvavia.snake.model.article.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 确保线程安全
 */
public class ThreadSafeList<T> extends BaseCache<T> {
    protected volatile CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    public void replaceAll(Collection<T> newItems) {
        // Build the new list fully, then publish it in one step so readers see old or new contents.
        CopyOnWriteArrayList<T> next = new CopyOnWriteArrayList<>();
        if (newItems != null) {
            next.addAll(newItems);
        }
        items = next;
    }

    public ArrayList<T> snapshot() {
        // Copy lets callers change the result without touching the shared list.
        return new ArrayList<>(items);
    }
}
