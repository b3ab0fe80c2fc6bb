/*
 * Reads a state code and message text from inside the data member of a successful response and
 * reports them together through onResult. Request errors go to onFailure with the message and the
 * error object.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanResultHandler extends BaseHandler {

    public interface Listener {
        void onResult(int state, String message);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public ClanResultHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        JsonObject jsonObject = data.getAsJsonObject("data");

        // Both state and message must exist inside data; a missing member makes get return null
        // and the call throws, so onResult is never reached.
        int state = jsonObject.get("state").getAsInt();
        String message = jsonObject.get("message").getAsString();

        // The values are parsed even when no listener is set.
        if (listener != null) {
            listener.onResult(state, message);
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg, error);
        }
    }

}
