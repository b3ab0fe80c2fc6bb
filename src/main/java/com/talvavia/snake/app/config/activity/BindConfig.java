/*
 * Holds the phone-binding activity window and its rewards, read by Gson from the
 * "bind_phone_config" key.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class BindConfig {
    public long start_time;
    public long end_time;
    public ArrayList<RewardInfo> reward = new ArrayList<>();

    public BindConfig() {
    }

    public static BindConfig parse(JsonObject jsonObject, Gson gson) {
        if (jsonObject.has("bind_phone_config")) {
            // Gson runs the no-arg constructor before filling fields, so keys missing from the
            // JSON keep their defaults and reward stays an empty list.
            return gson.fromJson(jsonObject.get("bind_phone_config"), BindConfig.class);
        }
        return new BindConfig();
    }

}
