package com.talvavia.snake.module.network.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of event_api/upload_race_watch: the reply's data goes to the callback, which may be null.
 */
public class EventStateHandler extends BaseHandler {

    private final ResultCallback callback;

    public EventStateHandler(ResultCallback callback) {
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
