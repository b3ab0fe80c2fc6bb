/*
 * Holds titles and texts for the champion race screens, read from the "race_config" object, with a
 * built-in race name used when no match title is set.
 */
package com.talvavia.snake.app.config.championrace;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class RaceConfig {
    @SerializedName("match_title")
    public String match_title;
    @SerializedName("race_title")
    public String race_title;
    public String race_relate_text;
    @SerializedName("race_end_title")
    public String race_end_title;
    @SerializedName("race_schedule_text")
    public String race_schedule_text;

    public static RaceConfig parse(JsonObject activityJsonObj, Gson gson) {
        RaceConfig raceConfig = null;
        if (activityJsonObj.has("race_config")) {
            raceConfig = gson.fromJson(activityJsonObj.get("race_config"), RaceConfig.class);
        }
        // Gson can return null, for instance for a JSON null value, so a fresh instance is
        // returned in that case as well as when the key is absent.
        return raceConfig != null ? raceConfig : new RaceConfig();
    }

    public String getRaceName() {
        // A null or empty match_title falls back to the built-in default race name.
        return TextUtils.isEmpty(match_title)? "贪吃蛇线上公开赛" : match_title;
    }
}
