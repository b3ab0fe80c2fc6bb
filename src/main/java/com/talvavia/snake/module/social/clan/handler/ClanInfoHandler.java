/*
 * Looks up a clan for the user and reports one of two outcomes. If the response has usable data,
 * it is parsed into a ClanInfo for onSuccess. Otherwise the response's top-level message string
 * goes to onMessage. Errors send only their message to onFailure.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanInfoHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(ClanInfo clanInfo);
        void onMessage(String info);

        void onFailure(String errMsg);
    }

    private Listener listener;

    public ClanInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        Gson gson = new Gson();

        // Both an absent data member and a JSON null count as having no clan. For example, a
        // response holding only a message string reaches onMessage.
        if(data.has("data") && !data.get("data").isJsonNull()) {
            ClanInfo clanInfo = gson.fromJson(data.get("data"), ClanInfo.class);
            if (listener != null) {
                listener.onSuccess(clanInfo);
            }
        } else {
            if (listener != null) {
                // In the no-data case, a top-level message member is required; without it, this
                // line throws.
                listener.onMessage(data.get("message").getAsString());
            }
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

}
