/*
 * Extracts data.following_user_info as a UserInfo and passes it to the callback, or passes on the
 * failure message.
 */
package com.talvavia.snake.module.network.handler.follow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class FollowingUserHandler extends BaseHandler {

    public interface FollowingUserCallback {
        void onSuccess(UserInfo userInfo);
        void onFailure(String message);
    }

    private FollowingUserCallback callback;

    public FollowingUserHandler(FollowingUserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject dataObject = response.getAsJsonObject("data");
        // If following_user_info is absent, get returns null and Gson's fromJson returns null for
        // that, so onSuccess receives null.
        UserInfo userInfo = new Gson().fromJson(dataObject.get("following_user_info"),UserInfo.class);
        // No null check on callback, unlike BlackListHandler.
        callback.onSuccess(userInfo);
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // Only the message is forwarded.
        callback.onFailure(message);
    }

}
