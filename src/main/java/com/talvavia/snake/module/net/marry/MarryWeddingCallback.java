/*
 * Takes the "wedding_info" object nested in the "data" object of a successful response. Gson
 * parses it into a MarryWeddingInfo, which goes to onSuccess with an empty message. Errors forward
 * only their message to onError.
 */
package com.talvavia.snake.module.net.marry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class MarryWeddingCallback extends BaseHandler {
    private ResultCallback<MarryWeddingInfo> callback;

    public MarryWeddingCallback(ResultCallback<MarryWeddingInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();
        // A missing "data" throws on the chained call here. A missing "wedding_info" throws at
        // toString, before the callback runs.
        JsonObject jsonObject = data.getAsJsonObject("data").getAsJsonObject("wedding_info");
        callback.onSuccess(gson.fromJson(jsonObject.toString(), MarryWeddingInfo.class), "");
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        callback.onError(msg);
    }
}
