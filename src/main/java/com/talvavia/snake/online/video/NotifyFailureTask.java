package com.talvavia.snake.online.video;

/**
 * Main-thread failure notice after a download fails.
 */
final class NotifyFailureTask implements Runnable {
    public static Runnable create(VideoCache.Callback2 callback) {
        return new NotifyFailureTask(callback);
    }

    @Override
    public void run() {
        callback.onFailure();
    }

    private NotifyFailureTask(VideoCache.Callback2 callback) {
        this.callback = callback;
    }

    private final VideoCache.Callback2 callback;
}
