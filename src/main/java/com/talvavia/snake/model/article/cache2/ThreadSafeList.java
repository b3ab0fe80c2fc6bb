package com.talvavia.snake.model.article.cache2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 确保线程安全
 */
public class ThreadSafeList<T> extends BaseCache<T> {
    protected CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    public void replaceAll(Collection<T> newItems) {
        // Clear and addAll are two steps, so a reader can see an empty list between them.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public ArrayList<T> snapshot() {
        // Copy lets callers change the result without touching the shared list.
        return new ArrayList<>(items);
    }
}
