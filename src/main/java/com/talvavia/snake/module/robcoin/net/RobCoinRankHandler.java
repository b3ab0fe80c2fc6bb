/*
 * Decodes the "data" object of a coin-grab leaderboard response into RobCoinRankInfo through Gson
 * and reports it via onSuccess. Where the other handlers pass the raw text, this one passes an
 * empty string. Errors go straight to onError, and "data" must be present.
 */
package com.talvavia.snake.module.robcoin.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRankInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 抢金币排行榜
 */
public class RobCoinRankHandler extends BaseHandler {

    private ResultCallback<RobCoinRankInfo> listener;

    public RobCoinRankHandler(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        Gson gson = new Gson();
        JsonObject data = jsonObject.getAsJsonObject("data");
        RobCoinRankInfo rankInfo = gson.fromJson(data.toString(), RobCoinRankInfo.class);
        listener.onSuccess(rankInfo, "");
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        listener.onError(error);
    }

}
