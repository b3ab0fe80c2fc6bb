/*
 * Parses the data member of a successful response into a ClanApplyListModel and passes it to a
 * ResultCallback, along with that member's JSON text. Errors pass only their message to onError.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanApplyListHandler extends BaseHandler {

    /**
     * Called without a null check, so the constructor must receive a callback.
     */
    private ResultCallback<ClanApplyListModel> listener;

    public ClanApplyListHandler(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {

        // If the data member is missing or is not an object, this throws before any callback runs.
        ClanApplyListModel applyListModel = new Gson().fromJson(data.get("data").getAsJsonObject(), ClanApplyListModel.class);

        listener.onSuccess(applyListModel, data.get("data").getAsJsonObject().toString());
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        listener.onError(msg);
    }
}
