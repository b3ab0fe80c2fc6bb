package com.talvavia.snake.module.network.handler.social;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;

/**
 * Handler of social_api/care: the caller's care for the target after this one (data.my_care).
 */
public class NewCareHandler extends GenericResponseHandler<Integer> {

    public NewCareHandler(ResultCallback<Integer> callback) {
        super(callback);
    }

    @Override
    public Integer parseData(JsonObject json) {
        JsonObject data = getDataObject(json);
        if (data == null) {
            return null;
        }
        return data.has("my_care") ? data.get("my_care").getAsInt() : null;
    }
}
