/*
 * Parses the result of one coin-grab round into RoundResult and passes it to a ResultCallback,
 * along with the text of "data". It extends CallbackRequest rather than BaseHandler, and its error
 * path depends on that base class's runOnce.
 */
package com.talvavia.snake.module.robcoin.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.http.CallbackRequest;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

/**
 * 一轮抢金币
 */
public class RobCoinRoundHandler extends CallbackRequest {

    /**
     * Gson target for "data": the three fields map to "remain_free_gift", "piece_list" and
     * "result". pieceList starts as an empty list and stays empty when its key is missing. result
     * stays null in that case.
     */
    public static class RoundResult {
        @SerializedName("remain_free_gift")
        public int remainFreeGift;
        @SerializedName("piece_list")
        public ArrayList<RewardInfo> pieceList = new ArrayList<>();
        @SerializedName("result")
        public ArrayList<RobCoinRoundDetails> result;
    }

    private BaseHandler.ResultCallback<RoundResult> listener;

    public RobCoinRoundHandler(BaseHandler.ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        Gson gson = new Gson();
        JsonObject data = jsonObject.getAsJsonObject("data");
        RoundResult roundResult = gson.fromJson(data.toString(), RoundResult.class);
        listener.onSuccess(roundResult, data.toString());
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        // The error reaches the listener only when runOnce() returns false.
        if (!runOnce()) {
            listener.onError(error);
        }
    }

}
