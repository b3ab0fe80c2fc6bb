/*
 * Reads prop result fields from the response's "data" object and passes them to a
 * PropBroadcastCallback. On error it takes the numeric "code" from the error data when present, so
 * the callback receives both a code and a message.
 */
package com.talvavia.snake.module.net.handler.broadcast;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class PropBroadcastHandler extends BaseHandler {
    private PropBroadcastCallback callback;

    public interface PropBroadcastCallback {
        void onPropResult(int time, int broadcastItem, int broadcastId, int propId);

        void onError(int code, String errorMsg);
    }

    public PropBroadcastHandler(PropBroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject jsonData = data.get("data").getAsJsonObject();

        // Each field defaults to 0 when its key is absent, so the callback cannot tell a missing
        // value from a real zero.
        int time = 0;
        int prop_num = 0;    // 道具数量
        int broadcast_id = 0;    // 广播id
        int propType = 0;    // 道具id

        if (jsonData.has("time")) {
            time = jsonData.get("time").getAsInt();
        }

        if (jsonData.has("prop_num")) {
            prop_num = jsonData.get("prop_num").getAsInt();
        }

        if (jsonData.has("broadcast_id")) {
            broadcast_id = jsonData.get("broadcast_id").getAsInt();
        }

        if (jsonData.has("prop_id")) {
            propType = jsonData.get("prop_id").getAsInt();
        }

        if (callback != null) {
            // prop_num fills the broadcastItem parameter and prop_id fills the propId parameter.
            callback.onPropResult(time, prop_num, broadcast_id, propType);
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        // The code stays 0 when the error data is null or has no "code" key.
        int code = 0;
        if (data != null && data.get("code") != null) {
            code = data.get("code").getAsInt();
        }

        callback.onError(code, errorMsg);
    }
}
