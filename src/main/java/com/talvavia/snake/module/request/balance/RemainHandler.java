/*
 * Reads data.remain from a JSON response and passes it to onRemain; errors forward only the
 * message.
 */
package com.talvavia.snake.module.request.balance;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class RemainHandler extends BaseHandler {

    public interface RemainCallback {
        void onRemain(int diamondCount);
        void onError(String msg);
    }

    /**
     * Package-private, set once by the constructor and used by both result paths.
     */
    RemainCallback callback;

    public RemainHandler(RemainCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject obj) {
        JsonElement data = obj.get("data");
        // Example: {"data":{"remain":5}} gives onRemain(5).
        int remain = data.getAsJsonObject().get("remain").getAsInt();
        callback.onRemain(remain);
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        callback.onError(errorMsg);
    }
}
