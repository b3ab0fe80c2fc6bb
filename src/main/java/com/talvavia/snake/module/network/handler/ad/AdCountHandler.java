package com.talvavia.snake.module.network.handler.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of the ad show counts (ad_api/ad_count, upload_api/ad_count_native): the server's
 * remaining count for that ad kind (data.remain_count, -1 when absent) to the listener, which may
 * be null.
 */
public class AdCountHandler extends BaseHandler {

    public interface AdCountListener {
        void onCount(int remainCount);

        void onError(String errorMsg);
    }

    private final AdCountListener listener;

    public AdCountHandler(AdCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        if (listener == null) {
            return;
        }
        JsonObject data = getDataObject(json);
        int remain = data != null && data.has("remain_count") ? data.get("remain_count").getAsInt() : -1;
        listener.onCount(remain);
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }
}
