/*
 * Deserializes the response's data object, taken through getDataObject, into a
 * ChampionEnterRaceInfo with Gson. The result goes to the callback together with that object's
 * JSON text. When getDataObject yields null, the case is reported as a data error through
 * handleError, which forwards the message to onError.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionEnterRaceHandler extends BaseHandler {
    private ResultCallback<ChampionEnterRaceInfo> callback;

    public ChampionEnterRaceHandler(ResultCallback<ChampionEnterRaceInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject dataObj = getDataObject(data);
        if (dataObj != null) {
            // A new Gson instance with default settings is built for each response, so JSON keys
            // map straight onto field names.
            ChampionEnterRaceInfo info = new Gson().fromJson(dataObj, ChampionEnterRaceInfo.class);
            if (callback != null) {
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
