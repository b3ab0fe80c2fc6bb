/*
 * Reads data.reward_list from a response and reports the num of its first RewardInfo as a count,
 * or 0 when the list is missing or empty. Errors forward only the message, and both calls are
 * skipped when the callback is null.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class RewardCountHandler extends BaseHandler {
    RewardCountHandler.RewardCountCallback callback;

    public RewardCountHandler(RewardCountHandler.RewardCountCallback callback){
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        // A missing data key throws here, before the null-callback check, and
        // BaseHandler.onSuccess turns it into a data error.
        JsonObject dataObject = jsonObject.get("data").getAsJsonObject();
        int count = 0;
        if(dataObject.has("reward_list")){
            List<RewardInfo> rewards = new Gson().fromJson(dataObject.get("reward_list"),new TypeToken<List<RewardInfo>>(){}.getType());
            if(rewards!= null && rewards.size()>0){
                // Only the first entry counts: entries with num 5 and 3 report 5, not 8.
                count = rewards.get(0).num;
            }
        }
        if(callback != null){
            callback.onCount(count);
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject jsonObject) {
        if(callback != null){
            callback.onError(errorMsg);
        }
    }


    public interface RewardCountCallback {
        void onCount(int count);
        void onError(String errorMsg);
    }
}
