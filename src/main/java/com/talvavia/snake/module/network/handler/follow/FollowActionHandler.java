/*
 * Reports a follow action's outcome as a bare success or a failure message, ignoring any response
 * payload.
 */
package com.talvavia.snake.module.network.handler.follow;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class FollowActionHandler extends BaseHandler {

    public interface FollowActionCallback {
        void onSuccess();
        void onFailure(String message);
    }

    private FollowActionCallback callback;

    public FollowActionHandler(FollowActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        // The response body is not read; reaching handleData is the whole success signal.
        callback.onSuccess();
    }

    @Override
    public void handleError(String message, JsonObject error) {
        callback.onFailure(message);
    }
}
