/*
 * Defers a call to refreshView on the held WFreeWatchView$1 object until the task is run, for
 * example from a posted queue.
 */
package com.talvavia.snake.online.video;

final class WatchViewUpdateTask implements Runnable {
    private final WFreeWatchView$1 owner;

    private WatchViewUpdateTask(WFreeWatchView$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(WFreeWatchView$1 owner) {
        return new WatchViewUpdateTask(owner);
    }

    @Override
    public void run() {
        this.owner.refreshView();
    }
}
