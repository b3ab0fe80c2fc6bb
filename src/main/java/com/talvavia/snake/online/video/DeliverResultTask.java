package com.talvavia.snake.online.video;

/**
 * Main-thread delivery for a file that was already cached.
 */
final class DeliverResultTask implements Runnable {
    public static Runnable create(VideoCache.Callback2 callback, String cachePath) {
        return new DeliverResultTask(callback, cachePath);
    }

    @Override
    public void run() {
        VideoCache.deliverResult(callback, path);
    }

    private DeliverResultTask(VideoCache.Callback2 callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    private final VideoCache.Callback2 callback;
    private final String path;
}
