package com.talvavia.snake.module.network.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of the location upload: success or failure to the callback, which may be null.
 */
public class LocationUploadHandler extends BaseHandler {

    private final ResultCallback callback;

    public LocationUploadHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject json) {
        if (callback != null) {
            callback.onSuccess(getDataObject(json), json.toString());
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}
