/*
 * Runnable that, when run, hands a captured item list to a focus list adapter's setData, so the
 * adapter update happens only when the task executes.
 */
package com.talvavia.snake.module.friend;

import java.util.List;

final class FocusListRefreshTask implements Runnable {
    private final FocusListView.FocusListAdapter adapter;
    /**
     * Held by reference, so the adapter receives the list as it stands when run is called.
     */
    private final List items;
    private FocusListRefreshTask(FocusListView.FocusListAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }
    public static Runnable create(FocusListView.FocusListAdapter adapter, List items) {
        return new FocusListRefreshTask(adapter, items);
    }

    @Override
    public void run() {
        adapter.setData(items);
    }
}
