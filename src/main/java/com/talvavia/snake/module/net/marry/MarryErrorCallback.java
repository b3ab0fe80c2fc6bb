/*
 * Reports a response's numeric "code" through a ResultCallback and treats error code 506 as a
 * success.
 */
package com.talvavia.snake.module.net.marry;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class MarryErrorCallback extends BaseHandler {
    private ResultCallback<Integer> callback;

    public MarryErrorCallback(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        // A success passes on the top-level "code" field, not anything inside "data".
        callback.onSuccess(data.get("code").getAsInt(), "");
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        int code = 0;
        if (data != null && data.get("code") != null) {
            code = data.get("code").getAsInt();
        }
        // A null data or an absent code leaves code at 0, which goes to onError. Only 506 reaches
        // onSuccess, and it carries the server's message instead of an empty one.
        if (code == 506) {
            callback.onSuccess(code, msg);
        } else {
            callback.onError(msg);
        }
    }
}
