/*
 * Turns the response's data element into an OffGameScoreInfoLife with Gson and hands it to the
 * callback; errors are forwarded as the message only.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.OffGameScoreInfoLife;

public class LifeScoreHandler extends BaseHandler {

    public interface LifeScoreCallback {
        void onLoaded(OffGameScoreInfoLife offGameScoreInfoLife);

        void onError(String errorMessage);
    }

    private LifeScoreCallback callback;

    public LifeScoreHandler(LifeScoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject resultJson) {
        Gson gson = new Gson();
        JsonElement data = resultJson.get("data");
        // If data is absent, Gson returns null for the null element, and onLoaded receives null.
        OffGameScoreInfoLife offGameScoreInfoLife = gson.fromJson(data, OffGameScoreInfoLife.class);
        // The object is parsed even when there is no callback to receive it.
        if (callback != null) {
            callback.onLoaded(offGameScoreInfoLife);
        }
    }

    @Override
    public void handleError(String errorMessage, JsonObject responseJson) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }


}
