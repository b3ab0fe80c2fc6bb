/*
 * Carries a replay thread and a frame count so that dispatchFrames runs later on whichever thread
 * executes the task. FrameReplayThread.dispatchFramesAsync posts it to the replay thread's
 * handler.
 */
package com.talvavia.snake.online.video;

final class DispatchFramesTask implements Runnable {
    private final FrameReplayThread replayThread;
    private final int frameCount;

    private DispatchFramesTask(FrameReplayThread frameReplayThread, int i) {
        this.replayThread = frameReplayThread;
        this.frameCount = i;
    }

    public static Runnable create(FrameReplayThread frameReplayThread, int i) {
        return new DispatchFramesTask(frameReplayThread, i);
    }

    @Override
    public void run() {
        this.replayThread.dispatchFrames(this.frameCount);
    }
}
