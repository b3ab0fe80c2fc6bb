/*
 * Posted by FrameReplayThread.stop so the reset and looper quit run on the replay thread itself.
 * resetAndQuitLooper needs that because it quits Looper.myLooper().
 */
package com.talvavia.snake.online.video;

final class QuitTask implements Runnable {
    private final FrameReplayThread replayThread;

    private QuitTask(FrameReplayThread frameReplayThread) {
        this.replayThread = frameReplayThread;
    }

    public static Runnable create(FrameReplayThread frameReplayThread) {
        return new QuitTask(frameReplayThread);
    }

    @Override
    public void run() {
        this.replayThread.resetAndQuitLooper();
    }
}
