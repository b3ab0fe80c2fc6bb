/*
 * Posted by FrameReplayThread.loadFileAsync. When run on the replay thread, it loads the given
 * path into that thread's frames, replacing earlier frames only if both packets parse.
 */
package com.talvavia.snake.online.video;

final class LoadFileTask implements Runnable {
    private final FrameReplayThread replayThread;
    private final String path;

    private LoadFileTask(FrameReplayThread frameReplayThread, String path) {
        this.replayThread = frameReplayThread;
        this.path = path;
    }

    public static Runnable create(FrameReplayThread frameReplayThread, String path) {
        return new LoadFileTask(frameReplayThread, path);
    }

    @Override
    public void run() {
        this.replayThread.loadFromFile(this.path);
    }
}
