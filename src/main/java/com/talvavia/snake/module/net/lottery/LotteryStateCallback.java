/*
 * Turns a BaseHandler response into a ResultCallback result. On success, Gson parses the "data"
 * object into a LotteryStateModel and hands it to onSuccess with an empty message. An error
 * forwards only its message to onError and drops the response body.
 */
package com.talvavia.snake.module.net.lottery;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryStateModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class LotteryStateCallback extends BaseHandler {
    private ResultCallback<LotteryStateModel> callback;

    public LotteryStateCallback(ResultCallback<LotteryStateModel> cb) {
        this.callback = cb;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();
        JsonObject jsonObject = data.getAsJsonObject("data");
        callback.onSuccess(gson.fromJson(jsonObject.toString(), LotteryStateModel.class), "");
    }

    @Override
    public void handleError(String msg, JsonObject data) {
        callback.onError(msg);
    }
}
