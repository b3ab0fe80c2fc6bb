package com.talvavia.snake.module.network.handler.social;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;

/**
 * Handler of social_api/get_new_care_num: how many cares came since the list was last looked at (data.num).
 */
public class CareNumHandler extends GenericResponseHandler<Integer> {

    public CareNumHandler(ResultCallback<Integer> callback) {
        super(callback);
    }

    @Override
    public Integer parseData(JsonObject json) {
        JsonObject data = getDataObject(json);
        if (data == null) {
            return null;
        }
        return data.has("num") ? data.get("num").getAsInt() : null;
    }
}
