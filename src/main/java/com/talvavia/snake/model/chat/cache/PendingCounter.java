package com.talvavia.snake.model.chat.cache;

/**
 * The free gifts (likes) the user may still give after a round, as the round result reports them.
 */
public class PendingCounter {
    private int pendingCount;

    private static class InstanceHolder {
        private static final PendingCounter instance = new PendingCounter();
    }

    public static PendingCounter getInstance() {
        return InstanceHolder.instance;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     * One free gift given; the count does not go below zero.
     */
    public void decrementPending() {
        if (pendingCount > 0) {
            pendingCount--;
        }
    }
}
