/*
 * Hands a life-world ranking response to the callback as a LifeWorldRankInfo built by its own
 * parseJson, together with the data object as a JSON string. Errors forward only the message.
 */
package com.talvavia.snake.module.request.rank;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class LifeWorldRankHandler extends BaseHandler {
    private ResultCallback<LifeWorldRankInfo> callback;

    public LifeWorldRankHandler(ResultCallback<LifeWorldRankInfo> callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void handleData(JsonObject data) {
        // Unlike the other rank handlers, data must be an object here; any other shape throws
        // before onSuccess.
        JsonObject json = data.get("data").getAsJsonObject();
        LifeWorldRankInfo rankInfo = LifeWorldRankInfo.parseJson(json);
        callback.onSuccess(rankInfo, json.toString());
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject dataJson) {
        callback.onError(errorMsg);
    }


}
