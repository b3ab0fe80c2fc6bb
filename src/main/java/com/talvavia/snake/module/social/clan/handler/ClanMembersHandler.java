/*
 * Maps the data member of a successful response onto a ClanMembersListModel. It hands the model
 * and that member's JSON text to a ResultCallback. Errors give onError only the message.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanMembersHandler extends BaseHandler {

    /**
     * Used without a null check, so construction with null leads to a failure on the first
     * response.
     */
    private ResultCallback<ClanMembersListModel> listener;

    public ClanMembersHandler(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {

        // A missing or non-object data member throws here, before the callback.
        ClanMembersListModel membersListModel = new Gson().fromJson(data.get("data").getAsJsonObject(), ClanMembersListModel.class);

        listener.onSuccess(membersListModel, data.get("data").getAsJsonObject().toString());
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        listener.onError(msg);
    }
}
