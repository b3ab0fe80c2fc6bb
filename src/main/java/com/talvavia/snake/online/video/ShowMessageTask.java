/*
 * Holds a message and the WGameActivity$1 object. When run, it calls showMessage with that text,
 * so the call can be posted to another thread's queue.
 */
package com.talvavia.snake.online.video;

final class ShowMessageTask implements Runnable {
    private final WGameActivity$1 owner;
    private final String message;

    private ShowMessageTask(WGameActivity$1 owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public static Runnable create(WGameActivity$1 owner, String message) {
        return new ShowMessageTask(owner, message);
    }

    @Override
    public void run() {
        this.owner.showMessage(this.message);
    }
}
