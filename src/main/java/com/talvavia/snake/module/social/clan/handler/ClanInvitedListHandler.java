/*
 * Deserializes the data member of a successful response into a ClanInvitedInfoList and passes it
 * to the listener. Failures forward both message and error object.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanInvitedInfoList;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanInvitedListHandler extends BaseHandler {

    public interface Listener {
        public void onSuccess(ClanInvitedInfoList clanInvited);

        public void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public ClanInvitedListHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // The whole data element is mapped directly onto the list type, and a missing or JSON null
        // data produces null.
        ClanInvitedInfoList clanInvited = (new Gson()).fromJson(data.get("data"), ClanInvitedInfoList.class);
        // Parsing above happens even when no listener is set.
        if (listener != null) listener.onSuccess(clanInvited);
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) listener.onFailure(msg, error);
    }
}
