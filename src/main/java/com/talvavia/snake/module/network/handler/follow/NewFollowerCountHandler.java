/*
 * Reads the integer data.new_follower_num from a response and reports it, or reports the failure
 * message.
 */
package com.talvavia.snake.module.network.handler.follow;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class NewFollowerCountHandler extends BaseHandler {

    public interface NewFollowerCountCallback {
        void onSuccess(int newFollowerCount);
        void onFailure(String message);
    }

    private NewFollowerCountCallback callback;

    public NewFollowerCountHandler(NewFollowerCountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject data = response.get("data").getAsJsonObject();
        // getAsInt throws if the value is not numeric; a missing key makes get return null, so the
        // call throws.
        int newFollowerNum = data.get("new_follower_num").getAsInt();
        // The count is passed as-is, so zero is a normal success.
        callback.onSuccess(newFollowerNum);
    }

    @Override
    public void handleError(String message, JsonObject error) {
        callback.onFailure(message);
    }

}
