/*
 * Extracts the integer "squad_id" from the data object that getDataObject returns and delivers it
 * to the callback. When there is no data object, the response goes to handleError, which forwards
 * the message to onError.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SquadIdHandler extends BaseHandler {
    private ResultCallback<Integer> callback;

    public SquadIdHandler(ResultCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject dataObj = getDataObject(data);
        if (dataObj != null) {
            if (callback != null) {
                // The raw string passed alongside the id is the whole data object's JSON.
                callback.onSuccess(dataObj.get("squad_id").getAsInt(), dataObj.toString());
            }
        } else {
            handleError("数据错误", data);
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}
