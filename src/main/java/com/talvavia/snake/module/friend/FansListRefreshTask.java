/*
 * Runnable that, when run, gives a captured list of users to a fans list adapter's setData, so the
 * adapter refresh happens only when the task executes.
 */
package com.talvavia.snake.module.friend;

import java.util.List;

final class FansListRefreshTask implements Runnable {
    private final FansListView.FansListAdapter adapter;
    private final List users;
    private FansListRefreshTask(FansListView.FansListAdapter adapter, List users) {
        this.adapter = adapter;
        this.users = users;
    }
    public static Runnable create(FansListView.FansListAdapter adapter, List users) {
        return new FansListRefreshTask(adapter, users);
    }

    @Override
    public void run() {
        adapter.setData(users);
    }
}
