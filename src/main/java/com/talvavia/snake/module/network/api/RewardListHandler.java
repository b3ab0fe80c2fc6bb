/*
 * Converts data.reward from a response into a RewardInfo list for a RewardArrayCallback, or
 * forwards the error message. The callback is used without a null check, so it must be non-null.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class RewardListHandler extends BaseHandler {

    private RewardListHandler.RewardArrayCallback callback;

    public RewardListHandler(RewardListHandler.RewardArrayCallback callback){
        this.callback = callback;
    }



    @Override
    public void handleData(JsonObject jsonObject) {
        JsonObject dataObject = jsonObject.getAsJsonObject("data");
        // Starting with an empty list means onRewards gets an empty list, not null, when the
        // reward key is absent.
        ArrayList<RewardInfo> rewards = new ArrayList<>();
        if (dataObject.has("reward")) {
            JsonArray jsonArray = dataObject.getAsJsonArray("reward");
            // A reward array that Gson cannot map throws out of handleData, and BaseHandler then
            // reports a data error instead of calling onRewards.
            rewards = new Gson().fromJson(jsonArray,new TypeToken<ArrayList<RewardInfo>>(){}.getType());
        }
        callback.onRewards(rewards);
    }

    @Override
    public void handleError(String errorMsg, JsonObject jsonObject) {
        callback.onError(errorMsg);
    }


    public interface RewardArrayCallback {
        void onRewards(ArrayList<RewardInfo> rewards);
        void onError(String errorMsg);
    }
}
