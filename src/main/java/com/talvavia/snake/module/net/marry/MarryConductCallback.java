/*
 * Gson parses the "data" object of a successful response into a MarryConductInfo and passes it to
 * the ResultCallback's onSuccess with an empty message. An error passes only its message to
 * onError and drops the response body.
 */
package com.talvavia.snake.module.net.marry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.marry.MarryConductInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class MarryConductCallback extends BaseHandler {
    private ResultCallback<MarryConductInfo> callback;

    public MarryConductCallback(ResultCallback<MarryConductInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();
        JsonObject jsonObject = data.getAsJsonObject("data");
        callback.onSuccess(gson.fromJson(jsonObject.toString(), MarryConductInfo.class), "");
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        callback.onError(msg);
    }
}
