/*
 * Parses data.reward into a list of RewardInfo and passes it on with an empty raw-response string.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class RewardListResultHandler extends BaseHandler {
    private ResultCallback<ArrayList<RewardInfo>> callback;

    public RewardListResultHandler(ResultCallback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        Gson gson = new Gson();
        JsonObject data = resultJson.getAsJsonObject("data");
        if (this.callback != null) {
            // There is no presence check here. Without a reward key getAsJsonArray returns null,
            // Gson returns null for it, and onSuccess gets a null list rather than an empty one.
            ArrayList<RewardInfo> rewardInfos = (ArrayList) gson.fromJson(data.getAsJsonArray("reward"), new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
            this.callback.onSuccess(rewardInfos, "");
        }
    }

    @Override
    public void handleError(String errorMessage, JsonObject responseJson) {
        if (this.callback != null) {
            this.callback.onError(errorMessage);
        }
    }

}
