/*
 * Reads a ranking range response as two strings, bottom and top, and passes them to the callback.
 * Unlike the other handlers here, it checks the response's own "code": only 200 leads to onRange.
 * Any other value sends the response's "message" to onError, as handleError does with its message.
 */
package com.talvavia.snake.module.network.handler.request;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 排位范围信息
 */
public class ShareRangeHandler extends BaseHandler {
    public interface ShareRangeCallback {
        void onRange(String bottom, String top);

        void onError(String msg);
    }

    private ShareRangeCallback listener;

    public ShareRangeHandler(ShareRangeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject obj) {
        // "code", "message" and the "bottom" and "top" fields are read without presence checks, so
        // the response must carry them.
        if (obj.get("code").getAsInt() == 200) {
            JsonObject jo = obj.get("data").getAsJsonObject();
            String bottom = jo.get("bottom").getAsString();
            String top = jo.get("top").getAsString();
            listener.onRange(bottom, top);
        } else {
            listener.onError(obj.get("message").getAsString());
        }
    }

    @Override
    public void handleError(String error, @Nullable JsonObject jo) {
        listener.onError(error);
    }


}
