/*
 * Reads the remaining rob count ("num") and the happy coin balance ("happycoin") from "data" as
 * ints and passes them to onNum. Errors go to onError, and both keys must be present.
 */
package com.talvavia.snake.module.robcoin.net;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 抢金币次数
 */
public class RobCoinNumHandler extends BaseHandler {

    public interface NumCallback {
        void onNum(int remainRobTimes, int happyCoin);
        void onError(String msg);
    }

    private NumCallback listener;

    public RobCoinNumHandler(NumCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        JsonObject data = jsonObject.getAsJsonObject("data");
        listener.onNum(data.get("num").getAsInt(), data.get("happycoin").getAsInt());
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        listener.onError(error);
    }

}
