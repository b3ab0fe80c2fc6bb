/*
 * Wraps a RaceStateTask's handleError call in a Runnable, so the task's error path can be posted
 * to another thread.
 */
package com.talvavia.snake.online.main;

final class RaceStateErrorRunnable implements Runnable {

    private final OGameActivity.RaceStateTask task;

    private RaceStateErrorRunnable(OGameActivity.RaceStateTask task) {
        this.task = task;
    }

    public static Runnable create(OGameActivity.RaceStateTask task) {
        return new RaceStateErrorRunnable(task);
    }

    @Override
    public void run() {
        task.handleError();
    }

}
