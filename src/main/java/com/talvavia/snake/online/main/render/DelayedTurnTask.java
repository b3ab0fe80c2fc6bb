/*
 * Runnable that stores a long turn id and, when run, passes it to GameConnect.onRoomLeft;
 * instances come only from create.
 */
package com.talvavia.snake.online.main.render;

final class DelayedTurnTask implements Runnable {
    private final long turnId;

    private DelayedTurnTask(long turnId) {
        this.turnId = turnId;
    }

    public static Runnable create(long turnId) {
        return new DelayedTurnTask(turnId);
    }

    @Override
    public void run() {
        GameConnect.onRoomLeft(turnId);
    }
}
