/*
 * Maps a bet-history response's "data" object onto a BetHistoryModel through Gson and reports it,
 * or reports the failure message. The handler keeps no state besides the callback given at
 * construction.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.guess.BetHistoryModel;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Parsing is skipped when there is no callback. onSuccess receives an empty raw string.
 */
public class BetHistoryHandler extends BaseHandler {

    private ResultCallback<BetHistoryModel> callback;

    public BetHistoryHandler(ResultCallback<BetHistoryModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        if(this.callback != null) {
            // Despite the variable name, this holds the BetHistoryModel built from the whole data
            // object.
            BetHistoryModel areaInfoModel = gson.fromJson(dataObject.toString(),BetHistoryModel.class);
            this.callback.onSuccess(areaInfoModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // Only the message is forwarded; the error object never reaches the callback.
        callback.onError(message);
    }

}
