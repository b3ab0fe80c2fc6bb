/*
 * Defers a call to finishGame on the held WGameActivity$1 object until whoever posts the task runs
 * it.
 */
package com.talvavia.snake.online.video;

final class FinishTask implements Runnable {
    private final WGameActivity$1 owner;

    private FinishTask(WGameActivity$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(WGameActivity$1 owner) {
        return new FinishTask(owner);
    }

    @Override
    public void run() {
        this.owner.finishGame();
    }
}
