/*
 * Runnable posted to the main handler after a finished download; when run, it reports the cache
 * path through DownloadListener.notifyResult, which calls onLoaded with waited set to false.
 */
package com.talvavia.snake.online.video;

final class NotifySuccessTask implements Runnable {
    public static Runnable create(VideoCache.LoadCallback callback, String cachePath) {
        return new NotifySuccessTask(callback, cachePath);
    }

    @Override
    public void run() {
        DownloadListener.notifyResult(callback, path);
    }

    private NotifySuccessTask(VideoCache.LoadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    private final VideoCache.LoadCallback callback;
    private final String path;
}
