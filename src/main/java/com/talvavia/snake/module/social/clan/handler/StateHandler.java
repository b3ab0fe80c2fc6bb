/*
 * Extracts an integer state from inside data and reports it through onState. It falls back to 1
 * whenever the response cannot be read. Errors forward both the message and the error object.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class StateHandler extends BaseHandler {

    public interface Listener {
        void onState(int state);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public StateHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Default used whenever parsing fails. For example, a response with no data member, or one
        // whose state is not numeric, reaches onState with 1.
        int state = 1;
        // Every exception from the reads is swallowed, so a malformed success never reaches
        // onFailure and always produces an onState call.
        try {
            JsonObject jsonObject = data.get("data").getAsJsonObject();
            state = jsonObject.get("state").getAsInt();
        } catch (Exception e) {
        }

        if (listener != null) {
            listener.onState(state);
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg, error);
        }
    }

}
