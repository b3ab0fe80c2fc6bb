/*
 * Parses the data member into a ClanHistoryModel for a ResultCallback. On error, only the message
 * is passed on.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanHistoryHandler extends BaseHandler {

    /**
     * Invoked without a null check, so a callback must be supplied.
     */
    private ResultCallback<ClanHistoryModel> listener;

    public ClanHistoryHandler(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {

        // An absent data member gives a null JsonObject here, and Gson then yields a null model.
        ClanHistoryModel historyModel = new Gson().fromJson(data.getAsJsonObject("data"), ClanHistoryModel.class);

        // The string passed is the whole response, including the wrapper around data, not just the
        // data member as in the other list handlers.
        listener.onSuccess(historyModel, data.toString());
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        listener.onError(msg);
    }
}
