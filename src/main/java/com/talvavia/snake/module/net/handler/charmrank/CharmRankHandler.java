/*
 * Builds a CharmRankServerModel from the response's "data" member with Gson when that member is a
 * JSON object, passing its JSON text as the raw string. A "data" value such as [] or a JSON null
 * still ends in onSuccess, with a freshly constructed model and an empty string.
 */
package com.talvavia.snake.module.net.handler.charmrank;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class CharmRankHandler extends BaseHandler {
    private ResultCallback<CharmRankServerModel> callback;

    public CharmRankHandler(ResultCallback<CharmRankServerModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        if (data.get("data").isJsonObject()) {

            JsonObject object = data.get("data").getAsJsonObject();

            callback.onSuccess(new Gson().fromJson(object, CharmRankServerModel.class), object.toString());

        } else { // 非对象时返回空模型
            callback.onSuccess(new CharmRankServerModel(), "");

        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject data) {
        // Errors reach the callback only as a message; the error data is not read.
        callback.onError(errorMsg);
    }

}
