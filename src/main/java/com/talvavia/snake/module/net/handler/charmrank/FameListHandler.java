/*
 * Builds a FameListServerModel from the response's "data" member with Gson when that member is a
 * JSON object, passing its JSON text as the raw string. For a "data" value such as [] or a JSON
 * null, callers still get onSuccess with a freshly constructed model and an empty string.
 */
package com.talvavia.snake.module.net.handler.charmrank;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class FameListHandler extends BaseHandler {
    private ResultCallback<FameListServerModel> callback;

    public FameListHandler(ResultCallback<FameListServerModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {

        if (data.get("data").isJsonObject()) {
            JsonObject object = data.get("data").getAsJsonObject();

            callback.onSuccess(new Gson().fromJson(object, FameListServerModel.class), object.toString());

        } else { // 非对象时返回空模型
            callback.onSuccess(new FameListServerModel(), "");
        }
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject data) {
        // Only the message is forwarded; the nullable error data is ignored.
        callback.onError(errorMsg);
    }

}
