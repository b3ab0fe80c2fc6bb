/*
 * Parses data.reward_list into an ArrayList of RewardInfo and passes it to the callback with an
 * empty message. Error responses pass only their message on.
 */
package com.talvavia.snake.module.network.handler.reward;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class RewardListHandler extends BaseHandler {

    private ResultCallback<ArrayList<RewardInfo>> callback;

    public RewardListHandler(ResultCallback<ArrayList<RewardInfo>> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject data = response.getAsJsonObject("data");

        // Parsing is skipped entirely when no callback is set, since nothing else here uses the
        // list.
        if(callback != null) {
            // The TypeToken keeps the full ArrayList<RewardInfo> type, so each element is built as
            // a RewardInfo.
            ArrayList<RewardInfo> rewardList = gson.fromJson(data.getAsJsonArray("reward_list"), new TypeToken<ArrayList<RewardInfo>>() {}.getType());
            callback.onSuccess(rewardList, "");
        }

    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

}
