/*
 * Parses a red-packet response into a RedPacketModel with Gson and hands it to the callback. On
 * failure it passes a numeric status read from the error body alongside the message, and it does
 * nothing when the callback is null.
 */
package com.talvavia.snake.module.request.balance;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * @阅读红包
 */

public class RedPacketHandler extends BaseHandler {

    public interface RedPacketCallback {
        void onError(int status, String message);
        void onRedPacket(RedPacketModel model);
    }

    private RedPacketCallback callback;

    public RedPacketHandler(RedPacketCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject obj) {
        if (callback != null)
            callback.onRedPacket(new Gson().fromJson(obj.get("data").getAsJsonObject(), RedPacketModel.class));
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        // Status stays 0 when the error body is null or has no code field; an error body of
        // {"code":403} gives onError(403, msg).
        int status = 0;
        if (data != null && data.has("code")) {
            status = data.get("code").getAsInt();
        }
        if (callback != null)
            callback.onError(status, errorMsg);
    }
}
