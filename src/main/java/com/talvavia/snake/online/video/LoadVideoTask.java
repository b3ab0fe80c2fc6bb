/*
 * Runnable that carries a URL to PlaybackController.playUrl, so that load can queue the start of
 * playback on the player's own thread instead of running it in the caller.
 */
package com.talvavia.snake.online.video;

final class LoadVideoTask implements Runnable {
    private LoadVideoTask(PlaybackController playbackcontroller, String url) {
        controller = playbackcontroller;
        this.url = url;
    }

    @Override
    public void run() {
        controller.playUrl(url);
    }

    private final PlaybackController controller;
    private final String url;
    public static Runnable create(PlaybackController controller, String url) {
        return new LoadVideoTask(controller, url);
    }
}
