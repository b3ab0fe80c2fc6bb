/*
 * Forwards the result of leaving a clan. Success carries no parsed payload, and failure passes
 * both the message and the raw error object to the listener.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanLeaveHandler extends BaseHandler {
    public interface Listener {
        void onSuccess();

        void onFailure(String errMsg, JsonObject error);
    }

    /**
     * May be null; both callbacks are then ignored.
     */
    private Listener listener;

    public ClanLeaveHandler(Listener listener) {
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
