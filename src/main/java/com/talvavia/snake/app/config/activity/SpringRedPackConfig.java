/*
 * Carries the spring red-pack activity's description, start and finish times, and login flag,
 * parsed from the "spring_red_pack" object.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class SpringRedPackConfig {
    @SerializedName("desc")
    public String desc = "";
    @SerializedName("start")
    public long start;
    @SerializedName("finish")
    public long finish;
    @SerializedName("need_login")
    public int need_login;

    public static SpringRedPackConfig parse(JsonObject activityJsonObj, Gson gson) {
        if (activityJsonObj.has("spring_red_pack")) {
            // getAsJsonObject casts the value, so the key must hold a JSON object here.
            JsonObject rpJsonObj = activityJsonObj.getAsJsonObject("spring_red_pack");
            return gson.fromJson(rpJsonObj, SpringRedPackConfig.class);
        }
        return new SpringRedPackConfig();
    }

    /**
     * Login is required only when need_login is exactly 1. A value of 0, an absent key (default 0)
     * or any other value means no login is needed.
     */
    public boolean needLogin() {
        return need_login == 1;
    }
}
