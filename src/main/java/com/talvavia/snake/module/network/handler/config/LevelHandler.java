/*
 * Reads the integer at data.level from a response and passes it, with the full response text, to a
 * LevelCallback. Errors pass on only their message. handleData simply calls the static parseLevel
 * with the stored callback, so parseLevel can also be used without a handler instance.
 */
package com.talvavia.snake.module.network.handler.config;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

public class LevelHandler extends BaseHandler {

    private LevelCallback callback;

    public LevelHandler(LevelCallback callback) {
        this.callback = callback;
    }

    public static void parseLevel(JsonObject response, LevelCallback callback) {
        JsonObject data = response.getAsJsonObject("data");

        // -1 means the level field was absent, so a response whose data lacks "level" reaches
        // onLoaded with -1.
        int newLevel = -1;
        if (data.has("level")) {
            newLevel = data.get("level").getAsInt();
        }

        if (callback != null) {
            callback.onLoaded(newLevel, response.toString());
        }
    }

    @Override
    public void handleData(JsonObject response) {
        parseLevel(response, callback);
    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }

    public interface LevelCallback {
        void onLoaded(int newLevel, String rawData);

        void onError(String errorMsg);
    }

}
