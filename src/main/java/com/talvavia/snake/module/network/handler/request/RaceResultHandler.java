/*
 * Decodes a ranked match settlement response into RaceResultInfo and delivers it, with the raw
 * response text, through a ResultCallback. Gson fills the plain fields from "data". The nested
 * "result" array is then walked by hand, building one OlGamerScore list per inner array and
 * appending it to gamerScores.
 */
package com.talvavia.snake.module.network.handler.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.game.OlGamerScore;
import com.talvavia.snake.model.entity.game.race.RaceResultInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

/**
 * 排位赛结算信息
 */

public class RaceResultHandler extends BaseHandler {
    private ResultCallback<RaceResultInfo> listener;

    public RaceResultHandler(ResultCallback<RaceResultInfo> listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject obj) {
        Gson gson = new Gson();
        JsonObject jo = obj.getAsJsonObject("data");
        // If "data" is missing, handleError is called with a fixed message instead of onSuccess.
        if (jo != null) {
            RaceResultInfo info = gson.fromJson(jo.toString(), RaceResultInfo.class);
            // "result" is an array of arrays. For example, [[a,b],[c]] adds two lists to
            // gamerScores, of sizes 2 and 1, in the same order. Each inner element must be an
            // object for OlGamerScore.parseFromJson.
            if (info != null && jo.has("result")) {
                JsonArray ja = jo.get("result").getAsJsonArray();
                int topCount = ja.size();
                for (int i = 0; i < topCount; i++) {
                    JsonArray array = ja.get(i).getAsJsonArray();
                    int infoCount = array.size();
                    ArrayList<OlGamerScore> list = new ArrayList<>(infoCount);
                    for (int j = 0; j < infoCount; j++) {
                        list.add( OlGamerScore.parseFromJson(array.get(j).getAsJsonObject()) );
                    }
                    info.gamerScores.add(list);
                }
            }
            // onSuccess receives the whole response string, not just "data". With no listener set,
            // the parsed result is dropped.
            if(listener != null) {
                listener.onSuccess(info, obj.toString());
            }
        }else{
            handleError("数据异常", obj);
        }
    }

    @Override
    public void handleError(String error, JsonObject jo) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
