/*
 * Wraps a FrameReplayThread in a task. When a Handler runs it, the thread builds its bind-relay
 * packet and feeds it to its own packet handler.
 */
package com.talvavia.snake.online.video;

final class BindRelayTask implements Runnable {
    private final FrameReplayThread replayThread;

    private BindRelayTask(FrameReplayThread frameReplayThread) {
        this.replayThread = frameReplayThread;
    }

    public static Runnable create(FrameReplayThread frameReplayThread) {
        return new BindRelayTask(frameReplayThread);
    }

    @Override
    public void run() {
        this.replayThread.sendBindRelayPacket();
    }
}
