package com.talvavia.snake.module.network.handler.lottery;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of event_api/upload_user_address (the prize address of a lottery win).
 */
public class LotteryAddressCallback extends BaseHandler {

    public interface Listener {
        void onSuccess();

        void onError(String errorMsg);
    }

    private final Listener listener;

    public LotteryAddressCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject json) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (listener != null) {
            listener.onError(errorMsg);
        }
    }
}
