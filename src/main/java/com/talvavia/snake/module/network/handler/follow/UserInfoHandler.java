/*
 * Maps data.user_info to a UserInfo for the callback. Failures carry both the message and the
 * nullable error payload.
 */
package com.talvavia.snake.module.network.handler.follow;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class UserInfoHandler extends BaseHandler {

    public interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);
        /**
         * Unlike the other follow callbacks, failure also receives the error JSON, which may be
         * null.
         */
        void onFailure(String message, @Nullable JsonObject errorData);
    }

    private UserInfoCallback callback;

    public UserInfoHandler(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonElement element = response.get("data").getAsJsonObject().get("user_info");
        // For a non-generic class this TypeToken gives the same type as UserInfo.class; a missing
        // user_info yields null.
        UserInfo userInfo = new Gson().fromJson(element,new TypeToken<UserInfo>(){}.getType());
        if (callback != null) {
            callback.onSuccess(userInfo);
        }
    }

    @Override
    public void handleError(String message, @Nullable JsonObject error) {
        if (callback != null) {
            // The error object is passed through unchanged, including null.
            callback.onFailure(message,error);
        }
    }

}
