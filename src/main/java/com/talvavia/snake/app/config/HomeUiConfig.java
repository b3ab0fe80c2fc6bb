/*
 * Maps the ui_config object of the data section onto home-screen icon image URL fields through
 * Gson, then logs two of them.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * ui_config
 */
public class HomeUiConfig {

    public String team_lock_icon_imgurl;//未开放时候的团队UI图标
    /**
     * Stays empty rather than null when the key is absent, because Gson builds the object through
     * the implicit no-arg constructor, which runs field initializers.
     */
    public String team_icon_imgurl = "";//可开放时候的团队UI图标
    public String free_icon_imgurl;      //自由复活场景的首页UI图标可点击的
    public String free_lock_icon_imgurl; //自由复活场景的首页UI图标
    /**
     * SerializedName decides which JSON key fills each annotated field, so renaming the Java field
     * does not change the key that is read, but changing the annotation does.
     */
    @SerializedName("limit_home_icon")
    public String life_home_icon; //人生首页UI图标，可点击的
    @SerializedName("happymode_icon_imgurl")
    public String robCoinIcon;           //现在是抢金币的玩法图标
    @SerializedName("happymode_lock_icon_imgurl")
    public String robCoinLockIcon;       //抢金币的玩法图标，未解锁
    @SerializedName("excitemode_icon")
    public String life_icon_imgurl;      //刺激模式的图标
    @SerializedName("new_limit_icon")
    public String new_limit_icon;        //极限模式的图标
    public String endless_icon_imgurl;   //无尽模式的图标

    /**
     * Requires ui_config to be present in the data object. If it is missing, get returns null and
     * the call throws, and no fallback is made here.
     */
    public static HomeUiConfig parseFromConfigJson(JsonObject resJson, Gson gson) {
        JsonObject dataJson = resJson.get("ui_config").getAsJsonObject();
        HomeUiConfig config = gson.fromJson(dataJson, HomeUiConfig.class);
        Log.e("999", "------->parseConfig HomeUiConfig, team_icon_imgurl=" + config.team_icon_imgurl + " endless_icon_imgurl=" + config.endless_icon_imgurl);
        return config;
    }
}
