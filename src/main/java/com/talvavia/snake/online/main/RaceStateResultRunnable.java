/*
 * Wraps a RaceStateTask's handleResult call in a Runnable, so the task's result path can be posted
 * to another thread.
 */
package com.talvavia.snake.online.main;

final class RaceStateResultRunnable implements Runnable {

    private final OGameActivity.RaceStateTask task;

    private RaceStateResultRunnable(OGameActivity.RaceStateTask task) {
        this.task = task;
    }

    public static Runnable create(OGameActivity.RaceStateTask task) {
        return new RaceStateResultRunnable(task);
    }

    @Override
    public void run() {
        task.handleResult();
    }

}
