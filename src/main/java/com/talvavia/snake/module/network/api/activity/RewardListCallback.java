/*
 * Pulls the reward array out of the reply's data object and delivers it to a ResultCallback as a
 * List of RewardInfo, with an empty string as the second argument. Errors pass only the message to
 * onError.
 */
package com.talvavia.snake.module.network.api.activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RewardListCallback extends BaseHandler {

    private ResultCallback<List<RewardInfo>> listener ;
    public RewardListCallback(ResultCallback<List<RewardInfo>> listener){
        this.listener = listener ;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = json.getAsJsonObject("data") ;
        if(data.isJsonObject()){
            // The anonymous TypeToken captures List<RewardInfo>, so Gson builds RewardInfo
            // elements instead of generic maps.
            Type listType = new TypeToken<List<RewardInfo>>(){}.getType() ;
            JsonArray rewardList = data.getAsJsonArray("reward") ;
            // If data has no reward key, rewardList is null and fromJson returns null, so the
            // listener receives null rather than an empty list.
            listener.onSuccess(new Gson().<List<RewardInfo>>fromJson(rewardList,listType),"");
        } else {
            listener.onSuccess(new ArrayList<RewardInfo>(),"");
        }
    }

    @Override
    public void handleError(String message, JsonObject json) {
        listener.onError(message);
    }


}
