/*
 * Deserializes the "data" object of a bet-result response into a BetResultModel and gives it to
 * the callback, or passes on the error message.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.guess.BetResultModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class BetResultHandler extends BaseHandler {

    private ResultCallback<BetResultModel> callback;

    public BetResultHandler(ResultCallback<BetResultModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        // When no callback was given, the response is not parsed at all.
        if(this.callback != null) {
            BetResultModel resultModel = gson.fromJson(dataObject.toString(),BetResultModel.class);
            // The second argument is always the empty string here.
            this.callback.onSuccess(resultModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // Only the message goes to the callback.
        callback.onError(message);
    }

}
