/*
 * Fetches the data object through getDataObject and deserializes it with Gson into a
 * ChampionFinalRewardModel for the ResultCallback. A null data object becomes a data-error message
 * that handleError passes to onError.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionFinalRewardModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionFinalRewardHandler extends BaseHandler {
    private ResultCallback<ChampionFinalRewardModel> callback;

    public ChampionFinalRewardHandler(ResultCallback<ChampionFinalRewardModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject dataObj = getDataObject(data);
        if (dataObj != null) {
            ChampionFinalRewardModel info = new Gson().fromJson(dataObj, ChampionFinalRewardModel.class);
            if (callback != null) {
                // The raw string handed over is the data object's JSON, not the whole response.
                callback.onSuccess(info, dataObj.toString());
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
