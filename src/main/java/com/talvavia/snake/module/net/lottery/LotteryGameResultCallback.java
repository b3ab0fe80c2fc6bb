package com.talvavia.snake.module.net.lottery;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryGameResultModel;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Adapts a BaseHandler response to a ResultCallback: parses the "data" object into a
 * LotteryGameResultModel and passes it to onSuccess with an empty message.
 */
public class LotteryGameResultCallback extends BaseHandler {
    private ResultCallback<LotteryGameResultModel> callback;

    public LotteryGameResultCallback(ResultCallback<LotteryGameResultModel> cb) {
        this.callback = cb;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();
        JsonObject jsonObject = data.getAsJsonObject("data");
        // A response without a "data" object makes jsonObject null, and toString then throws
        // before the callback runs.
        callback.onSuccess(gson.fromJson(jsonObject.toString(), LotteryGameResultModel.class), "");
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        callback.onError(msg);
    }
}
