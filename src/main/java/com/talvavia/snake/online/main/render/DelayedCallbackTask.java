/*
 * Runnable that holds a PidCallbackManager callback and, when run, passes it to
 * GameConnect.failRequest. The constructor is private, so instances come only from the static
 * create factory, which wraps the given callback unchanged.
 */
package com.talvavia.snake.online.main.render;

import com.talvavia.snake.online.net.tcp.PidCallbackManager;

final class DelayedCallbackTask implements Runnable {
    private final PidCallbackManager.Callback callback;

    private DelayedCallbackTask(PidCallbackManager.Callback callback) {
        this.callback = callback;
    }

    public static Runnable create(PidCallbackManager.Callback callback) {
        return new DelayedCallbackTask(callback);
    }

    @Override
    public void run() {
        GameConnect.failRequest(callback);
    }
}
