/*
 * Maps the given object itself, not a nested key, onto SocialConfig; keys missing from it keep the
 * defaults shown.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class SocialConfig {
    public int broadcast_interval_time = 5;  // 车轮滚间隔时间
    public int world_speak_min_star=10;        //世界广播最小段位限制
    public int world_speak_interval_time=30;        //世界广播发言间隔时间

    public static SocialConfig parseSocialConfig(JsonObject jsonObject, Gson gson) {
        return gson.fromJson(jsonObject, SocialConfig.class);
    }
}
