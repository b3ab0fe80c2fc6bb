/*
 * Posted by resendMatch. It runs sendMatchPacket on the replay thread, which hands the stored
 * match packet over again, or does nothing if no file has loaded.
 */
package com.talvavia.snake.online.video;

final class ResendMatchTask implements Runnable {
    private final FrameReplayThread replayThread;

    private ResendMatchTask(FrameReplayThread frameReplayThread) {
        this.replayThread = frameReplayThread;
    }

    public static Runnable create(FrameReplayThread frameReplayThread) {
        return new ResendMatchTask(frameReplayThread);
    }

    @Override
    public void run() {
        this.replayThread.sendMatchPacket();
    }
}
