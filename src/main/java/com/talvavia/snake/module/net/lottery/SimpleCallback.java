/*
 * Reports only whether a request succeeded and ignores the response body. handleData calls
 * onSuccess, and handleError calls onFailure with the message. A null listener is allowed, and it
 * makes both outcomes silent.
 */
package com.talvavia.snake.module.net.lottery;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SimpleCallback extends BaseHandler {
    private Listener listener;

    public SimpleCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

    public interface Listener {
        void onSuccess();
        void onFailure(String msg);
    }
}
