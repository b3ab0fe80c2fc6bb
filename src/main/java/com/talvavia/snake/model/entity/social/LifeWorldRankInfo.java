/*
 * Parses the career trophy rank response by hand from a Gson JsonObject: the best weekly and
 * all-time scores at the top level, and two ranked ScoreInfo lists nested under world_top_list.
 * Absent keys leave the field defaults, so missing bests stay 0. Both lists are non-null on
 * return.
 */
package com.talvavia.snake.model.entity.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.game.ScoreInfo;

import java.util.ArrayList;

/**
 * 生涯奖杯分数排行榜
 */
public class LifeWorldRankInfo {
    @SerializedName("week_best")
    public int weekBest;
    @SerializedName("history_best")
    public int historyBest;

    public ArrayList<ScoreInfo> weekTopList = new ArrayList<>();
    public ArrayList<ScoreInfo> historyTopList = new ArrayList<>();

    /**
     * jsonObject must not be null. A key that is present but holds JSON null passes has(), and
     * getAsInt on it throws.
     */
    public static LifeWorldRankInfo parseJson(JsonObject jsonObject) {
        LifeWorldRankInfo lifeWorldRankInfo = new LifeWorldRankInfo();

        if (jsonObject.has("week_best")) {
            lifeWorldRankInfo.weekBest = jsonObject.get("week_best").getAsInt();
        }

        if (jsonObject.has("history_best")) {
            lifeWorldRankInfo.historyBest = jsonObject.get("history_best").getAsInt();
        }

        if (jsonObject.has("world_top_list")) {
            // getAsJsonObject casts, so world_top_list must be a JSON object and not an array.
            JsonObject rankInfoJson = jsonObject.getAsJsonObject("world_top_list");
            // One Gson instance parses both lists.
            Gson gson = new Gson();
            if (rankInfoJson.has("week_top_list")) {
                JsonArray itemJsons = rankInfoJson.getAsJsonArray("week_top_list");
                // The anonymous TypeToken keeps the generic element type, so Gson builds ScoreInfo
                // objects rather than maps.
                lifeWorldRankInfo.weekTopList = gson.fromJson(itemJsons, new TypeToken<ArrayList<ScoreInfo>>() {
                }.getType());
            }

            if (rankInfoJson.has("history_top_list")) {
                JsonArray itemJsons = rankInfoJson.getAsJsonArray("history_top_list");
                lifeWorldRankInfo.historyTopList = gson.fromJson(itemJsons, new TypeToken<ArrayList<ScoreInfo>>() {
                }.getType());
            }
        }

        // fromJson can return null, so both lists are reset to empty and callers need no null
        // check.
        if (lifeWorldRankInfo.weekTopList == null)
            lifeWorldRankInfo.weekTopList = new ArrayList<>();
        if (lifeWorldRankInfo.historyTopList == null)
            lifeWorldRankInfo.historyTopList = new ArrayList<>();


        return lifeWorldRankInfo;
    }
}
