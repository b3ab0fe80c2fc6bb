/*
 * Parses an order-status reply into a RewardCallback result. finished equal to 1 gives onReward
 * with the reward list. Any other value, or a request error, gives onNoReward, which
 * ApplePayManager treats as a reason to retry.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.pay.callback.RewardCallback;

import java.util.ArrayList;

public class RewardResponseHandler extends BaseHandler {

    RewardCallback callback;

    public RewardResponseHandler(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject result) {
        // The finished flag is read from message and the rewards from data; both objects must
        // exist or the parse throws.
        JsonObject message = result.get("message").getAsJsonObject();
        int finished = message.get("finished").getAsInt();
        JsonObject data = result.get("data").getAsJsonObject();

        // Starts empty, so a finished order without a reward key still reports onReward with an
        // empty list.
        ArrayList<RewardInfo> rewards = new ArrayList<>();
        if (data.has("reward")) {
            JsonArray rewardsArray = data.getAsJsonArray("reward");
            // The TypeToken keeps the ArrayList<RewardInfo> element type so Gson can deserialize
            // the array.
            rewards = new Gson().fromJson(rewardsArray, new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }
        if (finished == 1) {
            callback.onReward(rewards);
        } else {
            // Any rewards parsed for an unfinished order are dropped here.
            callback.onNoReward();
        }
    }

    @Override
    public void handleError(String error, JsonObject result) {
        callback.onNoReward();
    }
}
