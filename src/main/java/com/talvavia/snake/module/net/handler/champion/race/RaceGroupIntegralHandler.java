/*
 * Deserializes the JSON text of the response's "data" object into a RaceGroupIntegralInfo and
 * reports it through a ResultCallback. A null result is sent to handleError with a data-exception
 * message, and handleError relays the message to onError.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.race.RaceGroupIntegralInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RaceGroupIntegralHandler extends BaseHandler {
    private ResultCallback<RaceGroupIntegralInfo> callback;

    public RaceGroupIntegralHandler(ResultCallback<RaceGroupIntegralInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        RaceGroupIntegralInfo result = new Gson().fromJson(data.getAsJsonObject("data").toString(),
                RaceGroupIntegralInfo.class);
        if (result != null) {
            if (callback != null) {
                // Unlike the other race handlers, this one passes the whole response's JSON text
                // as the raw string, not just the data object.
                callback.onSuccess(result, data.toString());
            }
        } else {
            handleError("数据异常", data);
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}
