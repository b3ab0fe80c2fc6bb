package com.talvavia.snake.module.network.handler.signin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

/**
 * Handler of reward_api/check_in (the daily sign-in): the rewards (data.reward) and the days signed
 * (data.days); a refusal goes to onError with the server's code (501: signed already today).
 */
public class RewardResponseHandler extends BaseHandler {

    public interface RewardListener {
        void onRewardList(ArrayList<RewardInfo> list, int days);

        void onError(String errorMsg, int errno);
    }

    private final RewardListener listener;
    private String errorMsg = "";

    public RewardResponseHandler(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        JsonObject data = getDataObject(json);
        ArrayList<RewardInfo> rewards = new ArrayList<>();
        if (data != null && data.has("reward")) {
            rewards = new Gson().fromJson(data.get("reward"), new TypeToken<ArrayList<RewardInfo>>() {
            }.getType());
        }
        int days = data != null && data.has("days") ? data.get("days").getAsInt() : 0;
        if (listener != null) {
            listener.onRewardList(rewards, days);
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        this.errorMsg = errorMsg;
    }

    @Override
    public void onProgress(int errorType, int statusCode) {
        if (listener != null) {
            listener.onError(errorMsg, statusCode);
        }
    }
}
