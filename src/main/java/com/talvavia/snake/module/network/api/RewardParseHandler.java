/*
 * Parses data.reward into a RewardInfo list for a RewardListCallback; the parsing sits in a static
 * method so a JsonObject can be handled without a handler instance. A Gson failure on the reward
 * value is swallowed and leaves the empty list, so onRewards still runs.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class RewardParseHandler extends BaseHandler {
    RewardParseHandler.RewardListCallback callback;

    public RewardParseHandler(RewardParseHandler.RewardListCallback callback) {
        this.callback = callback;
    }


    public static void parseRewards(JsonObject jsonObject, RewardParseHandler.RewardListCallback callback) {

        // Only the Gson step is guarded; a missing data key still throws to the caller.
        JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
        List<RewardInfo> jRewards = new ArrayList<>();
        if (dataObject.has("reward")) {
            try {
                jRewards = new Gson().fromJson(dataObject.get("reward"), new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());
            } catch (Exception e) {
                //解析失败时返回空列表
            }

        }
        // The callback is not null-checked here or in handleError, so it must be set.
        callback.onRewards(jRewards);

    }


    @Override
    public void handleData(JsonObject jsonObject) {
        parseRewards(jsonObject, callback);
    }

    @Override
    public void handleError(String errorMsg, @Nullable JsonObject jsonObject) {
        callback.onError(errorMsg);
    }

    public interface RewardListCallback {
        void onRewards(List<RewardInfo> rewards);

        void onError(String errorMsg);
    }

}
