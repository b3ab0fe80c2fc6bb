package com.talvavia.snake.module.gift.playGift.loader.data;

/**
 * Handle of one requested gift animation: cancelling it keeps it from playing once loaded.
 */
public class GiftPlayAnimation {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
