/*
 * Deserializes the data object from getDataObject into a ChampionWatchResultModel with a fresh
 * Gson instance and reports it with that object's JSON text. A missing data object is turned into
 * a data-error message for handleError, which relays it to onError.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchResultModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionWatchResultHandler extends BaseHandler {
    private ResultCallback<ChampionWatchResultModel> callback;

    public ChampionWatchResultHandler(ResultCallback<ChampionWatchResultModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject dataObj = getDataObject(data);
        if (dataObj != null) {
            ChampionWatchResultModel info = new Gson().fromJson(dataObj, ChampionWatchResultModel.class);
            if (callback != null) {
                // The raw string passed is the data object's JSON, not the whole response.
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
