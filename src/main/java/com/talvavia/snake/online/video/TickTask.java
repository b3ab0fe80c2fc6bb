package com.talvavia.snake.online.video;

/**
 * Posted by scheduleTick so that updateProgress runs on the player's thread.
 */
final class TickTask implements Runnable {
    private TickTask(PlaybackController playbackcontroller) {
        controller = playbackcontroller;
    }

    @Override
    public void run() {
        controller.updateProgress();
    }

    private final PlaybackController controller;
    public static Runnable create(PlaybackController controller) {
        return new TickTask(controller);
    }
}
