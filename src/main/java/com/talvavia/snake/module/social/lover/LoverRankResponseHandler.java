/*
 * Turns the server's JSON reply into a RankLoverEntity for the callback. When the data field is a
 * JSON object, Gson parses it and its text becomes the result string, which the cache writes to
 * disk. Any other data value yields an empty entity and an empty string. Error messages are
 * forwarded unchanged.
 */
package com.talvavia.snake.module.social.lover;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankLoverEntity;
import com.talvavia.snake.module.network.api.BaseHandler;

public class LoverRankResponseHandler extends BaseHandler {
    private ResultCallback<RankLoverEntity> callback;

    public LoverRankResponseHandler(ResultCallback<RankLoverEntity> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject responseJson) {
        if (responseJson.get("data").isJsonObject()) {
            JsonObject data = responseJson.get("data").getAsJsonObject();
            RankLoverEntity rankEntity = new Gson().fromJson(data, RankLoverEntity.class);
            callback.onSuccess(rankEntity, data.toString());
        } else {
            RankLoverEntity rankEntity = new RankLoverEntity();
            callback.onSuccess(rankEntity, "");
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject data) {
        callback.onError(errorMsg);
    }
}
