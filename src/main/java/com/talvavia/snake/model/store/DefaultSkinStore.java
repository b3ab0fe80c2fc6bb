/*
 * Holds the configured default skin ids in one lazily created shared store; saveDefaultSkinList
 * passes each new list to the inherited replaceAll.
 */
package com.talvavia.snake.model.store;

import com.talvavia.snake.model.article.cache.ThreadSafeList;

import java.util.List;

/**
 * The default skin ids of the store config (property.default_skin_list), in team order.
 */
public class DefaultSkinStore extends ThreadSafeList<Integer> {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built store.
     */
    private static volatile DefaultSkinStore instance;

    public static DefaultSkinStore getInstance() {
        if (instance == null) {
            synchronized (DefaultSkinStore.class) {
                if (instance == null) {
                    instance = new DefaultSkinStore();
                }
            }
        }
        return instance;
    }

    public void saveDefaultSkinList(List<Integer> skinIds) {
        replaceAll(skinIds);
    }
}
