/*
 * Reads the remaining rob count ("remain") as an int and the happy coin balance ("happycoin") as a
 * long from "data", then passes both to onStatus. Errors go to onError, and both keys must be
 * present.
 */
package com.talvavia.snake.module.robcoin.net;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 抢金币状态
 */
public class RobCoinStatusHandler extends BaseHandler {

    public interface StatusCallback {
        void onStatus(int remainRobTimes, long happyCoin);
        void onError(String msg);
    }

    private StatusCallback listener;

    public RobCoinStatusHandler(StatusCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        JsonObject data = jsonObject.getAsJsonObject("data");
        // Unlike RobCoinNumHandler, this reads the count from "remain" and takes the balance as a
        // long.
        listener.onStatus(data.get("remain").getAsInt(), data.get("happycoin").getAsLong());
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        listener.onError(error);
    }

}
