/*
 * Maps a clan ranking response onto RankClanModel with Gson and passes it, with the data JSON
 * string, to the generic ResultCallback. A data value that is JSON null or an array still counts
 * as success, with an empty model and an empty string.
 */
package com.talvavia.snake.module.request.rank;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankClanModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RankClanHandler extends BaseHandler {
    private ResultCallback<RankClanModel> callback;

    public RankClanHandler(ResultCallback<RankClanModel> callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void handleData(JsonObject data) {
        JsonElement dataJson = data.get("data");
        if (dataJson.isJsonObject()) {
            JsonObject json = dataJson.getAsJsonObject();
            RankClanModel model = new Gson().fromJson(json, RankClanModel.class);
            callback.onSuccess(model, json.toString());
        } else {
            callback.onSuccess(new RankClanModel(), "");
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject dataJson) {
        // The error body is ignored; only the message reaches the callback.
        callback.onError(errorMsg);
    }


}
