/*
 * Delivers a clan season reward. The data member is parsed with Gson, and a successful response
 * without a usable reward is treated as a failure. Request errors pass both the message and the
 * error object to onFailure.
 */
package com.talvavia.snake.module.social.clan.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.clan.ClanSeasonReward;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanSeasonRewardHandler extends BaseHandler {

    public interface Listener {
        void onSuccess(ClanSeasonReward clanInfo);

        void onFailure(String errMsg, JsonObject error);
    }

    private Listener listener;

    public ClanSeasonRewardHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {

        // The parsing runs only when a listener exists, so with a null listener the response is
        // not read at all.
        if (listener != null) {

            Gson gson = new Gson();
            ClanSeasonReward clanInfo = gson.fromJson(data.get("data"), ClanSeasonReward.class);

            // Gson returns null when data is absent or JSON null. That case becomes onFailure with
            // a null message and the whole response as the error object, so listeners must accept
            // a null errMsg.
            if (clanInfo == null) {
                listener.onFailure(null, data);
                return;
            }

            listener.onSuccess(clanInfo);
        }
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        if (listener != null) {
            listener.onFailure(msg, error);
        }
    }

}
