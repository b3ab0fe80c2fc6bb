/*
 * Extracts the reward array from the data object as RewardInfo objects and delivers them together
 * with the full response string.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 返回原始的奖励对象数据
 */

public class RawRewardListHandler extends BaseHandler {
    private ResultCallback<ArrayList<RewardInfo>> callback;

    public RawRewardListHandler(ResultCallback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        JsonObject data = resultJson.getAsJsonObject("data");
        ArrayList<RewardInfo> rewardInfos = new ArrayList<RewardInfo>();
        // Without a reward key the callback still gets an empty list instead of null; data itself
        // must be present.
        if (data.has("reward")) {
            JsonArray jsonArray = data.getAsJsonArray("reward");
            Gson gson = new Gson();
            rewardInfos = gson.fromJson(jsonArray, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }

        // Parsing happens even when no callback is set.
        if (callback != null) {
            callback.onSuccess(rewardInfos, resultJson.toString());
        }
    }

    @Override
    public void handleError(String errorMessage, JsonObject responseJson) {
        if (callback != null)
            callback.onError(errorMessage);
    }
}
