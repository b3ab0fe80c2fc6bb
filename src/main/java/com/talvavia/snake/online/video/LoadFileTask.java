package com.talvavia.snake.online.video;

/**
 * Queued by loadFileAsync so the file is read on the replay thread.
 */
final class LoadFileTask implements Runnable {
    private final FrameReplayThread replayThread;
    private final String path;

    private LoadFileTask(FrameReplayThread frameReplayThread, String str) {
        this.replayThread = frameReplayThread;
        this.path = str;
    }

    public static Runnable create(FrameReplayThread frameReplayThread, String str) {
        return new LoadFileTask(frameReplayThread, str);
    }

    @Override
    public void run() {
        this.replayThread.loadFromFile(this.path);
    }
}
