/*
 * Wraps a RedPacketReceiveDialog$3 instance as a Runnable whose run calls its closeAndOpenDetail,
 * so that call can be posted or scheduled for later.
 */
package com.talvavia.snake.module.redpacket;

final class DismissRunnable implements Runnable {
    private final RedPacketReceiveDialog$3 callback;

    private DismissRunnable(RedPacketReceiveDialog$3 callback) {
        this.callback = callback;
    }

    public static Runnable create(RedPacketReceiveDialog$3 callback) {
        return new DismissRunnable(callback);
    }

    public void run() {
        this.callback.closeAndOpenDetail();
    }
}
