/*
 * Deserializes a rank list response into RankListModel with Gson and reports it through
 * ResultCallback, along with the data JSON as a string. Any non-object data value yields a default
 * RankListModel and an empty string instead of an error.
 */
package com.talvavia.snake.module.request.rank;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankListModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RankListHandler extends BaseHandler {
    private ResultCallback<RankListModel> callback;

    public RankListHandler(ResultCallback<RankListModel> callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void handleData(JsonObject data) {
        JsonElement dataJson = data.get("data");
        if (dataJson.isJsonObject()) {
            JsonObject json = dataJson.getAsJsonObject();
            RankListModel model = new Gson().fromJson(json, RankListModel.class);
            // The second argument is the data object re-serialized, so callers get the parsed
            // model and its source JSON together.
            callback.onSuccess(model, json.toString());
        } else {
            callback.onSuccess(new RankListModel(), "");
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject dataJson) {
        callback.onError(errorMsg);
    }


}
