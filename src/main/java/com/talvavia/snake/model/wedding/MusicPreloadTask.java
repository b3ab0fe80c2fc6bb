/*
 * A stateless Runnable shared by every submission, which runs the blocking music preload on a pool
 * thread.
 */
package com.talvavia.snake.model.wedding;

final class MusicPreloadTask implements Runnable {
    private static final MusicPreloadTask INSTANCE = new MusicPreloadTask();

    private MusicPreloadTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        WeddingResourceLoader.preloadMusic();
    }
}
