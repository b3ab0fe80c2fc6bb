/*
 * Converts the data member of a successful response into a ClanInfo with Gson and passes it to the
 * listener. Errors forward both the message and the error object. A null listener makes both paths
 * do nothing.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanDetailHandler extends BaseHandler {
    public interface Listener {
        void onSuccess(ClanInfo clanInfo);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public ClanDetailHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Gson returns null when data is absent or JSON null, so onSuccess can receive a null
        // ClanInfo.
        ClanInfo clanInfo = (new Gson()).fromJson(data.get("data"), ClanInfo.class);
        if (listener != null) listener.onSuccess(clanInfo);
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) listener.onFailure(msg, error);
    }
}
