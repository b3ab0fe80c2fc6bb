/*
 * Builds a free-mode game result from the result array inside data. Each array element is parsed
 * into an OlGamerScore in order, and the list is wrapped in a new OlGameResultInfo for the
 * listener. Errors forward only the message.
 */
package com.talvavia.snake.module.social.freemode;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.OlGameResultInfo;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

public class FreeModeResultHandler extends BaseHandler {

    public interface Listener {
        void onResult(OlGameResultInfo resultInfo);

        void onFailure(String message);
    }

    /**
     * Final and used without null checks, so the constructor must receive a non-null listener.
     */
    private final Listener listener;

    public FreeModeResultHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        // Requires data to be an object holding a result array; a missing or wrongly typed member
        // throws before the listener is called.
        JsonArray rankJsonArray = data.getAsJsonObject("data").get("result").getAsJsonArray();
        int size = rankJsonArray.size();
        // Pre-sized to the array length. The loop keeps the array's order, so index i of the list
        // matches element i of the response.
        ArrayList<OlGamerScore> olGamerScoreList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            olGamerScoreList.add(OlGamerScore.parseFromJson(rankJsonArray.get(i).getAsJsonObject()));
        }

        // Only freeModeGamerScores is filled; every other field of the result keeps whatever the
        // constructor gave it.
        OlGameResultInfo resultInfo = new OlGameResultInfo();
        resultInfo.freeModeGamerScores = olGamerScoreList;
        listener.onResult(resultInfo);
    }

    @Override
    public void handleError(String msg, JsonObject error) {
        listener.onFailure(msg);
    }
}
