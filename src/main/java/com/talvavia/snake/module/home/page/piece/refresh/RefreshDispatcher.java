/*
 * Keeps one shared list of refresh listeners. The holder class creates the singleton lazily on the
 * first getInstance call. A listener is added at most once, and dispatchRefresh calls them in
 * registration order. The list holds strong references, so every addListener needs a matching
 * removeListener.
 */
package com.talvavia.snake.module.home.page.piece.refresh;

import java.util.LinkedList;

/**
 * 使用 {@link #addListener(RefreshListener)} 将RefreshListener添加进去
 * 不用时, 使用 {@link #removeListener(RefreshListener)} 移除
 */
public class RefreshDispatcher {
    private LinkedList<RefreshListener> listeners = new LinkedList<>();

    /**
     * The JVM initialises this nested class only on first access, which makes singleton creation
     * lazy and thread safe without locking.
     */
    private static class Holder {
        private static final RefreshDispatcher INSTANCE = new RefreshDispatcher();
    }

    public static RefreshDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public void dispatchRefresh() {
        // onRefresh must not add or remove listeners, because the LinkedList iterator fails fast
        // when the list changes mid-loop.
        for (RefreshListener listener : listeners) {
            listener.onRefresh();
        }
    }

    public void addListener(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RefreshListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
