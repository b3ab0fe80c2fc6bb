/*
 * Maps the response's data object to a ReCallInfo with Gson and passes it to the callback, always
 * with an empty string as the raw response.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.home.ReCallInfo;

public class ReCallHandler extends BaseHandler {
    private ResultCallback<ReCallInfo> callback;

    public ReCallHandler(ResultCallback<ReCallInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        Gson gson = new Gson();
        JsonObject data = resultJson.getAsJsonObject("data");
        // Parsing is skipped entirely when there is no callback.
        if (callback != null) {
            ReCallInfo reCallInfo = gson.fromJson(data, ReCallInfo.class);
            callback.onSuccess(reCallInfo,"");
        }
    }

    @Override
    public void handleError(String errorMessage, JsonObject responseJson) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }


}
