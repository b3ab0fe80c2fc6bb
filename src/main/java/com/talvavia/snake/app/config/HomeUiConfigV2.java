/*
 * Holds seven home-mode entries as UrlLinkMap values read from the optional ui_config_v2 object.
 * When that object is absent, it falls back to an instance whose entries are all freshly created
 * empty maps.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class HomeUiConfigV2 {
    public UrlLinkMap endless_home_icon;    //无尽模式
    public UrlLinkMap qualifying_home_icon; //闯关模式
    public UrlLinkMap little_game_home;  //欢乐模式
    public UrlLinkMap other_mode_home;    //更多趣味模式
    public UrlLinkMap limit_mode_icon;    //极限模式
    public UrlLinkMap excite_mode_icon;    //人生模式
    public UrlLinkMap happy_mode_icon;    //超级助力模式

    /**
     * Gives every entry a fresh UrlLinkMap so that readers need no null checks. Gson also builds
     * the object through this constructor, so keys absent from the JSON keep these empty maps.
     */
    public HomeUiConfigV2() {
        this.endless_home_icon = new UrlLinkMap();
        this.qualifying_home_icon = new UrlLinkMap();
        this.little_game_home = new UrlLinkMap();
        this.other_mode_home = new UrlLinkMap();
        this.limit_mode_icon = new UrlLinkMap();
        this.excite_mode_icon = new UrlLinkMap();
        this.happy_mode_icon = new UrlLinkMap();
    }

    public static HomeUiConfigV2 parseFromConfigJson(JsonObject resJson, Gson gson) {
        // A missing section yields the same all-empty default that a new Config already holds.
        if (!resJson.has("ui_config_v2")) return new HomeUiConfigV2();
        return gson.fromJson(resJson.get("ui_config_v2").getAsJsonObject(), HomeUiConfigV2.class);
    }
}
