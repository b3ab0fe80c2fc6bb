/*
 * Runnable that stores one boolean and, when run, passes it to
 * RelayEventHandler.sendReconnectState; RelayEventHandler posts it to its main-thread Handler with
 * a delay.
 */
package com.talvavia.snake.online.main.render;

final class DelayedBoolTask implements Runnable {
    private final boolean reconnect;

    private DelayedBoolTask(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public static Runnable create(boolean enable) {
        return new DelayedBoolTask(enable);
    }

    @Override
    public void run() {
        RelayEventHandler.sendReconnectState(reconnect);
    }
}
