/*
 * Deserializes the JSON text of the response's "data" object into a ChampionGameStateModel and
 * reports it with an empty raw string. handleError passes the message directly to onError.
 */
package com.talvavia.snake.module.net.handler.champion.state;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionGameStateModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionGameStateHandler extends BaseHandler {
    private ResultCallback<ChampionGameStateModel> callback;

    public ChampionGameStateHandler(ResultCallback<ChampionGameStateModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject result) {
        Gson gson = new Gson();
        JsonObject data = result.getAsJsonObject("data");
        // A null callback skips parsing entirely, so the data object is not touched in that case.
        if (callback != null) {
            callback.onSuccess(gson.fromJson(data.toString(), ChampionGameStateModel.class), "");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        callback.onError(errorMsg);
    }
}
