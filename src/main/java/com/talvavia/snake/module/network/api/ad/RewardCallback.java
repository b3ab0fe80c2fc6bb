/*
 * Extracts the reward array from the reply's data object into an ArrayList of RewardInfo and hands
 * it to a RewardListener. Errors forward only the message.
 */
package com.talvavia.snake.module.network.api.ad;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class RewardCallback extends BaseHandler{

    private RewardListener listener ;
    public RewardCallback(RewardListener listener) {
        this.listener = listener;
    }

    public interface RewardListener{
        void onSuccess(ArrayList<RewardInfo> list) ;
        void onFailure(String error) ;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.getAsJsonObject("data") ;
        // Starts as an empty list, so a reply without a reward key still yields an empty, non-null
        // list.
        ArrayList<RewardInfo> rewardList = new ArrayList<>();
        if(data.has("reward")){
            JsonArray arr = data.getAsJsonArray("reward") ;
            // The TypeToken keeps the ArrayList<RewardInfo> element type, so Gson builds
            // RewardInfo items.
            rewardList = new Gson().fromJson(arr,new TypeToken<ArrayList<RewardInfo>>(){}.getType()) ;
        }
        // Unlike in handleError, listener is used here without a null check, so it must be
        // non-null when a reply succeeds.
        listener.onSuccess(rewardList);
    }

    @Override
    public void handleError(String message, JsonObject json) {
        if(listener != null){
            listener.onFailure(message);
        }
    }
}
