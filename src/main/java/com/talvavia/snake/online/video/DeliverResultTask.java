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

    private DeliverResultTask(VideoCache.Callback2 callback2, String s) {
        callback = callback2;
        path = s;
    }

    private final VideoCache.Callback2 callback;
    private final String path;
}
