/*
 * Reads a successful response that reports both the diamonds left and the updated clan. The
 * remain_diamond and clan_info members are taken from inside data and delivered together in one
 * onSuccess call. Errors forward only their message.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanInfoWithDiamondHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(int remainDiamond, ClanInfo clanInfo);

        void onFailure(String errMsg);
    }

    private Listener listener;

    public ClanInfoWithDiamondHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Evaluates to null if data is absent, so the next read would then throw.
        JsonObject jsonObject = data.getAsJsonObject("data");

        Gson gson = new Gson();

        // Must be present and numeric, otherwise getAsInt throws and no callback runs.
        int remainDiamond = jsonObject.get("remain_diamond").getAsInt();

        // An absent or JSON null clan_info gives a null ClanInfo rather than an exception.
        ClanInfo clanInfo = gson.fromJson(jsonObject.get("clan_info"), ClanInfo.class);

        if (listener != null) {
            listener.onSuccess(remainDiamond, clanInfo);
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg);
        }
    }

}
