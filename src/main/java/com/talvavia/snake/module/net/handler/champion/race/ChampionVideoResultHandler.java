/*
 * Reads the response's "data" member with getAsJsonObject rather than getDataObject and
 * deserializes its JSON text into a ChampionVideoResultModel for the callback. handleError passes
 * the message straight to onError.
 */
package com.talvavia.snake.module.net.handler.champion.race;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoResultModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ChampionVideoResultHandler extends BaseHandler {
    private ResultCallback<ChampionVideoResultModel> callback;

    public ChampionVideoResultHandler(ResultCallback<ChampionVideoResultModel> callback) {
        this.callback = callback;
    }

    /**
     * Reads "data" directly; if it is absent, the response is passed to handleError.
     */
    @Override
    public void handleData(JsonObject result) {
        Gson gson = new Gson();
        JsonObject data = result.getAsJsonObject("data");
        // With a null callback the method returns without checking whether data is present.
        if (callback != null) {
            if (data == null) {
                handleError("数据错误", result);
                return;
            }
            // The second argument is an empty string rather than the data's JSON text.
            callback.onSuccess(gson.fromJson(data.toString(), ChampionVideoResultModel.class), "");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        callback.onError(errorMsg);
    }
}
