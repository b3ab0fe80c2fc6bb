package com.talvavia.snake.module.network.http;

import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * A handler whose request can be sent once more on failure. HttpRequester.sendWithRetry gives it the
 * fallback; the handler calls runOnce() from handleError and reports the error only when no fallback
 * ran.
 */
public abstract class CallbackRequest extends BaseHandler {

    private Runnable fallback;

    public void setCallback(Runnable fallback) {
        this.fallback = fallback;
    }

    /**
     * Runs the fallback, at most once. Returns true when it ran.
     */
    public boolean runOnce() {
        Runnable r = fallback;
        if (r == null) {
            return false;
        }
        fallback = null;
        r.run();
        return true;
    }
}
