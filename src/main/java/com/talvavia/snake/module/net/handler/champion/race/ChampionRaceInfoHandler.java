/*
 * Maps the response's data object, from getDataObject, onto a ChampionRaceInfo with Gson and
 * reports it along with the object's JSON text. When there is no data object, handleError is
 * called with a data-error message and onError receives it.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionRaceInfoHandler extends BaseHandler {
    private ResultCallback<ChampionRaceInfo> callback;

    public ChampionRaceInfoHandler(ResultCallback<ChampionRaceInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject dataObj = getDataObject(data);
        if (dataObj != null) {
            ChampionRaceInfo info = new Gson().fromJson(dataObj, ChampionRaceInfo.class);
            if (callback != null) {
                callback.onSuccess(info, dataObj.toString());
            }
        } else {
            // handleError receives the full response as its error data, since the data object is
            // null here.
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
