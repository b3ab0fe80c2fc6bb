/*
 * Runnable that stores a long id (the frameId given to create) and, when run, passes it to
 * GameConnect.onRoomExit; instances come only from create.
 */
package com.talvavia.snake.online.main.render;

final class DelayedSnapTask implements Runnable {
    private final long snapId;

    private DelayedSnapTask(long snapId) {
        this.snapId = snapId;
    }

    public static Runnable create(long frameId) {
        return new DelayedSnapTask(frameId);
    }

    @Override
    public void run() {
        GameConnect.onRoomExit(snapId);
    }
}
