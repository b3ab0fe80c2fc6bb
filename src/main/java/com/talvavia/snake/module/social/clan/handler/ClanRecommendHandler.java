/*
 * Converts the data member of a successful response into a ClanRecommendInfo via Gson and hands it
 * to the listener. Errors forward only the message, dropping the error object.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanRecommendInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanRecommendHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(ClanRecommendInfo recommendInfo);

        void onFailure(String errMsg);
    }

    private Listener listener;

    public ClanRecommendHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // An absent or JSON null data produces a null result, which is still delivered through
        // onSuccess.
        ClanRecommendInfo recommendInfo = (new Gson()).fromJson(data.get("data"), ClanRecommendInfo.class);
        // Without a listener, the parsed value is simply discarded.
        if (listener != null) listener.onSuccess(recommendInfo);
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) listener.onFailure(msg);
    }
}
