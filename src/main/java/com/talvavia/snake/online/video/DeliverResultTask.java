/*
 * Runnable posted to the main handler when a cached file already exists; when run, it passes the
 * stored callback and path to VideoCache.deliverResult, which reports onLoaded with waited false.
 */
package com.talvavia.snake.online.video;

final class DeliverResultTask implements Runnable {
    public static Runnable create(VideoCache.LoadCallback callback, String cachePath) {
        return new DeliverResultTask(callback, cachePath);
    }

    @Override
    public void run() {
        VideoCache.deliverResult(callback, path);
    }

    private DeliverResultTask(VideoCache.LoadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    private final VideoCache.LoadCallback callback;
    private final String path;
}
