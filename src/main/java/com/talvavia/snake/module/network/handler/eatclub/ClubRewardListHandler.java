/*
 * Converts data.reward_list of a club reward response into a list of RewardInfo with Gson. The
 * list goes to the callback with an empty message, and error responses forward only their message.
 */
package com.talvavia.snake.module.network.handler.eatclub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.lang.reflect.Type;
import java.util.List;

public class ClubRewardListHandler extends BaseHandler{
    private ResultCallback<List<RewardInfo>> callback;

    public ClubRewardListHandler(ResultCallback<List<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        JsonObject data = response.getAsJsonObject("data");
        // If data is not a JSON object, the callback receives the fixed error text instead of a
        // list.
        if (data.isJsonObject()) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass preserves the generic element type, so Gson builds
            // RewardInfo objects instead of generic maps.
            Type type = new TypeToken<List<RewardInfo>>() {
            }.getType();
            JsonArray jsonArray = data.getAsJsonArray("reward_list");
            List<RewardInfo> rewardInfos = gson.fromJson(jsonArray, type);

            callback.onSuccess(rewardInfos, "");
        } else {
            callback.onError("数据异常");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        callback.onError(errorMsg);
    }
}
