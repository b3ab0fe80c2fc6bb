/*
 * Parses data.user_card into a list of CardBagBelongInfo and stores it in CardBagCache, then
 * signals success with a null result and a null message. In this code the cards reach the rest of
 * the app only through CardBagCache, not through the callback.
 */
package com.talvavia.snake.module.network.handler.reward;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.article.cache.CardBagCache;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class CardBagHandler extends BaseHandler {
    private ResultCallback callback;

    public CardBagHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject data = response.getAsJsonObject("data");

        List<CardBagBelongInfo> cardList = gson.fromJson(data.get("user_card"), new TypeToken<ArrayList<CardBagBelongInfo>>() {
        }.getType());
        // The cache is updated before the null check on callback, so the refresh happens even when
        // no listener is set.
        CardBagCache.getInstance().setBelongInfos(cardList);


        if (callback != null) {
            // Both arguments are null because the callback only signals that the cache was
            // refreshed.
            callback.onSuccess(null, null);
        }

    }

    @Override
    public void handleError(String errorMsg, JsonObject errorData) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}
