/*
 * Parses the data member of a successful response into a ClanRaceInfo and passes it to a
 * ResultCallback, along with that member's JSON text. Errors send only their message.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanRaceHandler extends BaseHandler {

    /**
     * Not null-checked before use, so a callback is required.
     */
    private ResultCallback<ClanRaceInfo> listener;

    public ClanRaceHandler(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Requires data to exist and be an object, otherwise this throws.
        ClanRaceInfo raceInfo = new Gson().fromJson(data.get("data").getAsJsonObject(), ClanRaceInfo.class);

        listener.onSuccess(raceInfo, data.get("data").getAsJsonObject().toString());
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        listener.onError(msg);
    }
}
