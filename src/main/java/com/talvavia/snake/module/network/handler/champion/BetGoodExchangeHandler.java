/*
 * Parses the "data" object of a successful response into a BetGoodExchangeResultModel with Gson
 * and gives it to the callback. On failure, only the message is passed on.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.guess.BetGoodExchangeResultModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class BetGoodExchangeHandler extends BaseHandler {

    /**
     * Set once in the constructor and may be null, in which case handleData parses nothing.
     */
    private ResultCallback<BetGoodExchangeResultModel> callback;

    public BetGoodExchangeHandler(ResultCallback<BetGoodExchangeResultModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        if(this.callback != null) {
            // The data object is turned back into text and reparsed; the second argument to
            // onSuccess is an empty string rather than the response text.
            BetGoodExchangeResultModel resultModel = gson.fromJson(dataObject.toString(),BetGoodExchangeResultModel.class);
            this.callback.onSuccess(resultModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // The error JsonObject is dropped; the callback only sees the message.
        callback.onError(message);
    }

}
