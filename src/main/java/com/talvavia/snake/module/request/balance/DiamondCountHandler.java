/*
 * Reads the remaining diamond count from a JSON response and passes it to the callback. Errors
 * reach onError as the message alone, and both paths do nothing when the callback is null.
 */
package com.talvavia.snake.module.request.balance;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class DiamondCountHandler extends BaseHandler {

    public interface DiamondCountCallback {
        void onDiamondCount(int diamondCount);
        void onError(String msg);
    }

    private DiamondCountCallback callback;

    public DiamondCountHandler(DiamondCountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject obj) {
        JsonElement data = obj.get("data");
        // Example: {"data":{"remain_diamond":12}} yields onDiamondCount(12); data must be an
        // object holding an integer remain_diamond, or this line throws.
        int diamondCount = data.getAsJsonObject().get("remain_diamond").getAsInt();
        if (callback != null)
            callback.onDiamondCount(diamondCount);
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (callback != null)
            callback.onError(errorMsg);
    }
}
