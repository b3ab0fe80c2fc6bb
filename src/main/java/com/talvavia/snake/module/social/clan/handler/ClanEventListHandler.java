/*
 * Turns the data member of a successful response into a ClanEventListModel and hands it to the
 * listener. Failures forward both the message and the error object.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanEventListModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanEventListHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(ClanEventListModel listModel);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public ClanEventListHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Gson gives null when data is missing or JSON null, so onSuccess must cope with a null
        // model.
        ClanEventListModel listModel = new Gson().fromJson(data.get("data"), ClanEventListModel.class);
        // When the listener is null, the parsing above still runs but its result is discarded.
        if (listener != null) listener.onSuccess(listModel);
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) listener.onFailure(msg, error);
    }
}
