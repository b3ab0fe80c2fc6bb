/*
 * Converts the "data" object of a bet-rate response into a BetRateResultModel with Gson for the
 * callback. On failure, only the message string is forwarded.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRateResultModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class BetRateHandler extends BaseHandler {

    private ResultCallback<BetRateResultModel> callback;

    public BetRateHandler(ResultCallback<BetRateResultModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        if(this.callback != null) {
            // Gson parses the data object's text form; fields it cannot map keep their defaults.
            BetRateResultModel resultModel = gson.fromJson(dataObject.toString(),BetRateResultModel.class);
            // Unlike some handlers, this one passes an empty string, not the raw response, as the
            // second argument.
            this.callback.onSuccess(resultModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // The error JsonObject is ignored.
        callback.onError(message);
    }

}
