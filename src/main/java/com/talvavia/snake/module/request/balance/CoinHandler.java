/*
 * Reads the coin balance from a JSON response and hands it to the callback given at construction.
 * Error messages are forwarded unchanged, and a null callback turns both paths into no-ops.
 */
package com.talvavia.snake.module.request.balance;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class CoinHandler extends BaseHandler {

    public interface CoinCallback {
        void onCoin(int coin);
        void onError(String msg);
    }

    private CoinCallback callback;

    public CoinHandler(CoinCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject obj) {
        // Expects a body like {"data":{"remain_coin":7}}, which gives onCoin(7); a missing key
        // throws before any callback runs.
        int coin = obj.getAsJsonObject("data").get("remain_coin").getAsInt();
        if (callback != null)
            callback.onCoin(coin);
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (callback != null)
            callback.onError(errorMsg);
    }
}
