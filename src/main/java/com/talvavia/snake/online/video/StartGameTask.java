/*
 * Posted by sendStart. On the replay thread, it builds a start packet stamped with the current
 * time and feeds it to the thread's packet handler.
 */
package com.talvavia.snake.online.video;

final class StartGameTask implements Runnable {
    private final FrameReplayThread replayThread;

    private StartGameTask(FrameReplayThread frameReplayThread) {
        this.replayThread = frameReplayThread;
    }

    public static Runnable create(FrameReplayThread frameReplayThread) {
        return new StartGameTask(frameReplayThread);
    }

    @Override
    public void run() {
        this.replayThread.sendStartPacket();
    }
}
