/*
 * Runnable posted to the main handler after a failed download, so the stored callback's onFailure
 * runs on the main looper.
 */
package com.talvavia.snake.online.video;

final class NotifyFailureTask implements Runnable {
    public static Runnable create(VideoCache.LoadCallback callback) {
        return new NotifyFailureTask(callback);
    }

    @Override
    public void run() {
        callback.onFailure();
    }

    private NotifyFailureTask(VideoCache.LoadCallback callback) {
        this.callback = callback;
    }

    private final VideoCache.LoadCallback callback;
}
