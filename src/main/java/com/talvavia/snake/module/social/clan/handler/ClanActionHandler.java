/*
 * Relays the outcome of a clan request whose success carries no payload. A successful response
 * calls onSuccess without reading the data. An error passes both its message and its error object
 * to onFailure.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanActionHandler extends BaseHandler {
    public interface Listener {
        void onSuccess();

        void onFailure(String errMsg, JsonObject error);
    }

    /**
     * May be null, in which case both callbacks do nothing.
     */
    private Listener listener;

    public ClanActionHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) listener.onFailure(msg, error);
    }
}
