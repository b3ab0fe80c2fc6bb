/*
 * Maps the response's data object to a UserShareInfo and hands it, with the full response string,
 * to a UserShareCallback.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.user.UserShareInfo;

public class UserShareHandler extends BaseHandler {

    public UserShareHandler(UserShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        dispatchUserShare(data, callback);
    }

    @Override
    public void handleError(String errorMessage, @Nullable JsonObject responseJson) {
        callback.onError(errorMessage);
    }

    /**
     * Static, so a response obtained elsewhere can take the same path. A null response triggers no
     * callback, and data must be a JSON object.
     */
    public static void dispatchUserShare(JsonObject resultJson, UserShareCallback callback) {
        if (resultJson != null) {
            JsonObject data = resultJson.get("data").getAsJsonObject();
            UserShareInfo shareInfo = new Gson().fromJson(data, UserShareInfo.class);
            callback.onShared(resultJson.toString(), shareInfo);
        }
    }

    public interface UserShareCallback {
        void onShared(String response, UserShareInfo shareInfo);

        void onError(String errorMessage);
    }

    UserShareCallback callback;

}
