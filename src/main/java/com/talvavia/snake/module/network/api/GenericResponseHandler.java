/*
 * Passes a response straight through to a ResultCallback as both the JSON object and its string
 * form, with no parsing. showToast is a separate helper that shows the response message as a toast
 * when the server asks for one.
 */
package com.talvavia.snake.module.network.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.screen.ToastUtil;

public class GenericResponseHandler extends BaseHandler {
    private ResultCallback<JsonObject> callback;

    public GenericResponseHandler(ResultCallback<JsonObject> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        if (callback != null) {
            // A null result is passed on as null for both arguments rather than failing on
            // toString.
            callback.onSuccess(resultJson, resultJson == null ? null : resultJson.toString());
        }
    }

    @Override
    public void handleError(String errorMessage, JsonObject responseJson) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }

    public void showToast(JsonObject resultJson) {
        // A toast needs a non-empty message and data.need_toast set to true; any missing or
        // mistyped field throws and is swallowed, so the outcome is simply no toast.
        try {
            if (TextUtils.isEmpty(resultJson.get("message").getAsString())) {
                return;
            }
            JsonObject data = resultJson.get("data").getAsJsonObject();
            boolean need_toast = data.get("need_toast").getAsBoolean();
            if (need_toast) {
                ToastUtil.show(resultJson.get("message").getAsString());
            }
        } catch (Exception e) {
        }
    }

}
