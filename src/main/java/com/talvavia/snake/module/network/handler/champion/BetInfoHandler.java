/*
 * Reads the "data" object of a successful response as a BetInfoModel and hands it to the callback,
 * passing just the message on failure.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.guess.BetInfoModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class BetInfoHandler extends BaseHandler {

    private ResultCallback<BetInfoModel> callback;

    public BetInfoHandler(ResultCallback<BetInfoModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        // A response without a "data" object makes dataObject null here.
        JsonObject dataObject = response.getAsJsonObject("data");
        if(this.callback != null) {
            // Despite its name, this variable holds the parsed BetInfoModel.
            BetInfoModel areaInfoModel = gson.fromJson(dataObject.toString(),BetInfoModel.class);
            this.callback.onSuccess(areaInfoModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // The error payload is not forwarded.
        callback.onError(message);
    }

}
