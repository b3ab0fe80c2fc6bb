/*
 * Turns a top-players response into a RankMaxChallengerInfo and passes it to the callback. Errors
 * go to the callback's onError, and both calls are skipped when the listener is null.
 */
package com.talvavia.snake.module.network.handler.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * 最强王者 前N
 */
public class MaxChallengerHandler extends BaseHandler {

    public interface MaxChallengerCallback {
        void onChallenger(RankMaxChallengerInfo info);

        void onError(String msg);
    }

    private MaxChallengerCallback listener;

    public MaxChallengerHandler(MaxChallengerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject obj) {
        JsonObject jo = obj.get("data").getAsJsonObject();
        RankMaxChallengerInfo info = new RankMaxChallengerInfo();
        // "prime_list" and "prime_other" are each read element by element as strings and appended
        // to the matching list on the new info object. A missing key leaves that list as the
        // constructor made it, and any element that is not a primitive makes getAsString fail.
        if (jo.has("prime_list")) {
            JsonArray jsonArray = jo.get("prime_list").getAsJsonArray();
            for (JsonElement je : jsonArray) {
                String uid = je.getAsString();
                info.prime_list.add(uid);
            }
        }
        if (jo.has("prime_other")) {
            JsonArray jsonArray = jo.get("prime_other").getAsJsonArray();
            for (JsonElement je : jsonArray) {
                String uid = je.getAsString();
                info.prime_other.add(uid);
            }
        }
        // Without "lowest_star", the field keeps the initial value RankMaxChallengerInfo gives it.
        if (jo.has("lowest_star")) {
            info.lowest_star = jo.get("lowest_star").getAsInt();
        }

        if (listener != null) {
            listener.onChallenger(info);
        }
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        if (listener != null) {
            listener.onError(error);
        }
    }


}
